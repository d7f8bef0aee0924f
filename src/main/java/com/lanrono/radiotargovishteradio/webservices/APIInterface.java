/*
 * Declares Retrofit GET calls for a radio app: a list of stream URLs, one schedule per language,
 * and general schedule and upcoming lists. Each method returns a Call that sends nothing until it
 * is executed or enqueued.
 */
package com.lanrono.radiotargovishteradio.webservices;

import com.lanrono.radiotargovishteradio.AppController;
import com.lanrono.radiotargovishteradio.model.RadioScheduleModel;
import com.lanrono.radiotargovishteradio.model.RadioURLModel;
import com.lanrono.radiotargovishteradio.model.RadioUpcomingModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

public interface APIInterface {
    /**
     * The path "." resolves to the base URL itself (Retrofit refuses an empty path).
     */
    @GET(".")
    Call<List<RadioURLModel>> getURL();

    /**
     * Each language path comes from an AppController constant, which must be a compile-time
     * constant to appear in the annotation. The path is resolved against the base URL of the
     * Retrofit instance that built this interface.
     */
    @GET(AppController.GET_SCHEDULE_SERVICE_ENDPOINT_ENGLISH)
    Call<List<RadioScheduleModel>> getScheduleEnglish();

    @GET(AppController.GET_SCHEDULE_SERVICE_ENDPOINT_HINDI)
    Call<List<RadioScheduleModel>> getScheduleHindi();

    @GET(AppController.GET_SCHEDULE_SERVICE_ENDPOINT_MALAYALAM)
    Call<List<RadioScheduleModel>> getScheduleMalayalam();

    @GET(AppController.GET_SCHEDULE_SERVICE_ENDPOINT_THAMIL)
    Call<List<RadioScheduleModel>> getScheduleThamil();

    /**
     * The constant sends lan=telgu exactly as spelt; changing its spelling changes the request.
     */
    @GET(AppController.GET_SCHEDULE_SERVICE_ENDPOINT_THELUNGU)
    Call<List<RadioScheduleModel>> getScheduleThelungu();

    @GET(AppController.GET_SCHEDULE_SERVICE_ENDPOINT_INSTRUMENTAL)
    Call<List<RadioScheduleModel>> getScheduleInstrumental();

    @GET(AppController.GET_SCHEDULE_SERVICE_ENDPOINT_KANNADA)
    Call<List<RadioScheduleModel>> getScheduleKannada();

    /**
     * This uses the same path as getURL, so getSchedule and getUpcoming fetch different data only
     * when built from Retrofit instances with different base URLs. The returned JSON must fit the
     * declared model list.
     */
    @GET(".")
    Call<List<RadioScheduleModel>> getSchedule();

    @GET(".")
    Call<List<RadioUpcomingModel>> getUpcoming();

}
