/*
 * Maps each server endpoint to its relative path, and the constant names double as API names;
 * uploadFiles and uploadProgressFiles share one path.
 */
package io.syveren.model

enum class ApiType(val apiUrl: String) {
    // 메타데이터를 기반으로 하는 CRUD.
    list("bnb/list"),
    aggregateForTableWithDocTimeline("bnb/aggregateForTableWithDocTimeline"),
    customQuery("bnb/customQuery"),
    meta("bnb/getMetaData"),
    update("bnb/update"),
    create("bnb/create"),
    delete("bnb/delete"),
    eventFlow("bnb/eventFlow"),
    // 회원절차
    emailLogin("bnb/user/token/loginByEmail"),
    snsLogin("bnb/user/token/snsLogin"),
    // 확장
    deleteAll("bnb/deleteAll"),
    upsert("bnb/upsert"),
    uploadFiles("/bnb/upload/uploadFileWithMeta"),
    uploadProgressFiles("/bnb/upload/uploadFileWithMeta"),
    passwordChange("bnb/user/passwordChange");


    /**
     * Appends api to the constant name unless it is null or blank: list with "X" gives "listX",
     * and with null gives "list".
     */
    fun makeApiRawName(api: String? = null): String {
        return name + if (api.isNullOrBlank()){""}else api
    }

    companion object {
        fun getApiUrls(): List<String>{
            return values().map { "${it.apiUrl} (${it.name})" }
        }
        /**
         * Matches the constant name exactly, not apiUrl, and returns null when nothing matches.
         */
        fun convertApi(api: String): ApiType? {
            return values().find {
                api == it.name
            }
        }
    }
}
