package com.gartenix.letar.base

object Api {

    var BASE_URL = "https://service.example"

    /**
     * Computed once at load; later BASE_URL changes do not reach these values.
     */
    var API = BASE_URL + "/api"

    val IMAGE_URL = BASE_URL + "/uploadfiles/"

    val VERSION_URL = BASE_URL + "/version.php"

    val AGREEMENT_URL = BASE_URL + "/api/index/agreement"
    var APP_PACKAGE = "com.gartenix.letar"

}
