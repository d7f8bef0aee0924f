/*
 * Creates a new Retrofit instance with a Gson converter on each call, one method per AppController
 * base URL; nothing is cached between calls.
 */
package com.lanrono.radiotargovishteradio.webservices;

import com.lanrono.radiotargovishteradio.AppController;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit clients of the three services on AppController's base URLs.
 */
public class APIClient {

    public static Retrofit getRadioUrl() {
        return build(AppController.GET_STREAMING_URL_SERVICE_BASE_URL);
    }

    public static Retrofit getRadioSchedule() {
        return build(AppController.GET_SCHEDULE_SERVICE_BASE_URL);
    }

    public static Retrofit getRadioUpcomingPrograms() {
        return build(AppController.GET_UPCOMING_PROGRAMS_SERVICE_BASE_URL);
    }

    /**
     * Retrofit requires the base URL to end with '/', otherwise build() throws
     * IllegalArgumentException.
     */
    private static Retrofit build(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
