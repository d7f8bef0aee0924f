package com.lanrono.radiotargovishteradio.webservices;

import com.lanrono.radiotargovishteradio.model.RadioScheduleModel;
import com.lanrono.radiotargovishteradio.model.RadioURLModel;
import com.lanrono.radiotargovishteradio.model.RadioUpcomingModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * Retrofit interface; each returned Call runs only once, so clone it to repeat a request.
 */
public interface APIInterface {
    /**
     * The path "." resolves to the base URL itself (Retrofit refuses an empty path).
     */
    @GET(".")
    Call<List<RadioURLModel>> getURL();

    @GET("programs.php?lan=english")
    Call<List<RadioScheduleModel>> getScheduleEnglish();

    @GET("programs.php?lan=hindi")
    Call<List<RadioScheduleModel>> getScheduleHindi();

    @GET("programs.php?lan=malayalam")
    Call<List<RadioScheduleModel>> getScheduleMalayalam();

    @GET("programs.php?lan=tamil")
    Call<List<RadioScheduleModel>> getScheduleThamil();

    /**
     * The lan value is sent exactly as written; changing its spelling changes the request.
     */
    @GET("programs.php?lan=telgu")
    Call<List<RadioScheduleModel>> getScheduleThelungu();

    @GET("programs.php?lan=music")
    Call<List<RadioScheduleModel>> getScheduleInstrumental();

    @GET("programs.php?lan=kannada")
    Call<List<RadioScheduleModel>> getScheduleKannada();

    @GET(".")
    Call<List<RadioScheduleModel>> getSchedule();

    @GET(".")
    Call<List<RadioUpcomingModel>> getUpcoming();

}
