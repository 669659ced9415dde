package org.jraf.androidcontentprovidergenerator.model;

public class EnumValue {
	private final String mName;
	private final String mDocumentation;

	public EnumValue(String name, String documentation) {
		mName = name;
		mDocumentation = documentation;
	}

	/**
	 * @return Name of the value.
	 */
	public String getName() {
		return mName;
	}

	/**
	 * @return Documentation for this particular value.
	 */
	public String getDocumentation() {
		return mDocumentation;
	}
}
