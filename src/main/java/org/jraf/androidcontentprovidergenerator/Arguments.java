/*
 * Holds command-line options that JCommander fills from the annotated fields, and unset options
 * keep the field defaults.
 */
package org.jraf.androidcontentprovidergenerator;

import com.beust.jcommander.Parameter;
import com.beust.jcommander.Parameters;

import java.io.File;

/**
 * An option's value may follow after a space or an equals sign, as in "-o out" or "-o=out".
 */
@Parameters(separators = " =")
public class Arguments {
	public static String DEFAULT_TITLE = "GenerateAndroidProvider";

	@Parameter(names = {"-h", "--help"}, description = "Display this help and exit")
	public boolean help;

	@Parameter(names = {"-i", "--input"}, description = "Input folder, where to find _config.json and your entity json files")
	public File inputDir = new File(".");

	@Parameter(names = {"-o", "--output"}, description = "Output folder, where the resulting files will be generated")
	public File outputDir = new File("generated");
}
