/*
 * Builds the settings store and the server client once, in the application's onCreate, and hands
 * them out through static getters, which return null before that runs.
 */
package co.pelnenix.nester;

import android.app.Application;

import co.pelnenix.nester.rest.RestClient;
import co.pelnenix.util.TinyDB;

/**
 * Holds the app-wide settings store and the Nester server client.
 */
public class NesterApp extends Application {
    private static TinyDB sTinyDB;
    private static RestClient sRestClient;

    @Override
    public void onCreate() {
        super.onCreate();
        sTinyDB = new TinyDB(this);
        sRestClient = new RestClient(this);
    }

    public static TinyDB getTinyDB() {
        return sTinyDB;
    }

    public static RestClient getRestClient() {
        return sRestClient;
    }
}
