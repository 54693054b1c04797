package com.gartenix.hgapp.tools;

/**
 * Base address and credentials of the HG content API (Auth/getAuth, Words/..., Listen/..., ...).
 * The system property "letar.server" points the API at that server's "/hg/" path; without it the
 * placeholder host below is used. The credentials come from the settings "letar.hg.secretId" and
 * "letar.hg.secretKey" (the build passes them to the tests and the start command) and are empty
 * when those are unset.
 */
public class url {

    public static final String urlapi = apiBase();

    public static String secretId = System.getProperty("letar.hg.secretId", "");

    public static String secretKey = System.getProperty("letar.hg.secretKey", "");

    private static String apiBase() {
        String server = System.getProperty("letar.server");
        if (server != null && !server.isEmpty()) {
            return server.endsWith("/") ? server + "hg/" : server + "/hg/";
        }
        return "http://hg.example/";
    }
}
