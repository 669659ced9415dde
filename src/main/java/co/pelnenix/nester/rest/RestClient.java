/*
 * Builds a Retrofit implementation of the Nester service interface once, aimed at the address in
 * the nester_server string resource, and hands that same instance to every caller.
 */
package co.pelnenix.nester.rest;

import android.content.Context;

import co.pelnenix.nester.R;
import co.pelnenix.nester.rest.service.NesterMarketService;

import retrofit.RestAdapter;

/**
 * The Nester server's client; its address is the nester_server string.
 */
public class RestClient {
    private final NesterMarketService mNesterService;

    public RestClient(Context context) {
        // The endpoint is read once, at construction; changing the string later has no effect on
        // this instance.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(context.getString(R.string.nester_server))
                .build();
        mNesterService = restAdapter.create(NesterMarketService.class);
    }

    public NesterMarketService getNesterService() {
        return mNesterService;
    }
}
