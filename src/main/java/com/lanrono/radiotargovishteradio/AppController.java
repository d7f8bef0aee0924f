package com.lanrono.radiotargovishteradio;

/**
 * Constants used for all over the app. URLs for webservice endpoints are also
 * added as constants.
 */

public class AppController {
	
	/** The WEBSITE url */
	public static final String WEBSITE_URL = "https://radio-station.example/";
	
	/** The radio server, set with the system property radio.server */
	public static final String SERVER_URL = System.getProperty("radio.server", "http://203.0.113.10:8127");

	/** Streaming URL */
	public static final String STREAMING_URL = SERVER_URL + "/live";
	
	/** Language config */
	public static final String LANGUAGE = "bg";

	/** Get Upcoming programs service base URL */
	public static final String GET_UPCOMING_PROGRAMS_SERVICE_BASE_URL = "";

	/** Get Upcoming Programs Service */
	public static final String GET_UPCOMING_PROGRAMS_SERVICE_ENDPOINT = "";

	/** Get Schedule Programs Service BASE URL */
	public static final String GET_SCHEDULE_SERVICE_BASE_URL = "";

	/**
	 * Get Schedule Programs Service getSchedule() method. this Endpoint for
	 * english language
	 */
	public static final String GET_SCHEDULE_SERVICE_ENDPOINT_ENGLISH = "programs.php?lan=english";
	/**
	 * Get Schedule Programs Service getSchedule() method. This Endpoint for
	 * kannada language
	 */
	public static final String GET_SCHEDULE_SERVICE_ENDPOINT_KANNADA = "programs.php?lan=kannada";
	/**
	 * Get Schedule Programs Service getSchedule() method. this Endpoint for
	 * tamil language
	 */
	public static final String GET_SCHEDULE_SERVICE_ENDPOINT_THAMIL = "programs.php?lan=tamil";
	/**
	 * Get Schedule Programs Service getSchedule() method. this Endpoint for
	 * telugu language
	 */
	public static final String GET_SCHEDULE_SERVICE_ENDPOINT_THELUNGU = "programs.php?lan=telgu";
	/**
	 * Get Schedule Programs Service getSchedule() method. this Endpoint for
	 * malayalam language
	 */
	public static final String GET_SCHEDULE_SERVICE_ENDPOINT_MALAYALAM = "programs.php?lan=malayalam";
	/**
	 * Get Schedule Programs Service getSchedule() method. this Endpoint for
	 * hindi language
	 */
	public static final String GET_SCHEDULE_SERVICE_ENDPOINT_HINDI = "programs.php?lan=hindi";
	/**
	 * Get Schedule Programs Service getSchedule() method. this Endpoint for
	 * instrumental music
	 */
	public static final String GET_SCHEDULE_SERVICE_ENDPOINT_INSTRUMENTAL = "programs.php?lan=music";

	/** Get Schedule Programs Service Endpoint */
	public static final String GET_SCHEDULE_SERVICE_ENDPOINT = "";

	/** Get Streaming url Service base URL */
	public static final String GET_STREAMING_URL_SERVICE_BASE_URL = "";

	/** Get Streaming url Service Endpoint */
	public static final String GET_STREAMING_URL_SERVICE_ENDPOINT = "";

}
