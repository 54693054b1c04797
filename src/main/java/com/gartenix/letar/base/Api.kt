package com.gartenix.letar.base

object Api {

    /** The system property letar.server, where set, points every host that the code names at that server. */
    fun host(url: String): String = System.getProperty("letar.server") ?: url

    /** The live-chat WebSocket: on the port one above that server's, where letar.server is set. */
    fun chat(url: String): String = System.getProperty("letar.server")?.let { java.net.URI(it) }?.let { "ws://${it.host}:${it.port + 1}" } ?: url

    var BASE_URL = host("https://service.example")

    /**
     * Computed once at load; later BASE_URL changes do not reach these values.
     */
    var API = BASE_URL + "/api"

    val IMAGE_URL = BASE_URL + "/uploadfiles/"

    val VERSION_URL = BASE_URL + "/version.php"

    val AGREEMENT_URL = BASE_URL + "/api/index/agreement"
    var APP_PACKAGE = "com.gartenix.letar"

}
