package io.syveren.model

/**
 * One process-wide instance, so every screen reading these maps sees the same state.
 */
object DocumentObject {
    var metaData : MutableMap<String, Any?> = mutableMapOf()                   //  DocumentMeta            서류작성 메타 DATA
    var preDocument : MutableMap<String, Any?> = mutableMapOf()                //  docment(DB CRUD)        게시판 DATA
    var data : MutableMap<String, Any?> = mutableMapOf()                       //  docment(DB CRUD)        게시판 DATA
    var inputData: MutableMap<String, Any?> = mutableMapOf()                   //  docment(INPUT)          사용자 INPUT 데이터(FORM)
    var aggregateData : MutableMap<String, Any?> = mutableMapOf()              //  docment(AGGREGATE)      기등록된 리스트 데이터(SUM)
    var postDocument : MutableMap<String, Any?> = mutableMapOf()               //  docment(DB CRUD)        Post 게시판 DATA
    var productVariants : MutableMap<String, Any?> = mutableMapOf()            //  docment(INPUT)          상품 옵션 INPUT 데이터(FORM)
    var afterAction : MutableMap<String, Any?> = mutableMapOf()                //  Document                작업처리 API 항목
    var rootData : MutableMap<String, Any?> = mutableMapOf()                   //  docment(DB CRUD)        게시판 DATA
    var chatUserData : MutableMap<String, Any?> = mutableMapOf()               //  document                채팅방정보 DATA

    /**
     * Assigns new empty maps instead of emptying the old ones, so any earlier reference keeps its
     * contents; afterAction is not reassigned here.
     */
    fun clear() {
        data =  mutableMapOf()
        metaData =  mutableMapOf()
        preDocument =  mutableMapOf()
        inputData =  mutableMapOf()
        aggregateData =  mutableMapOf()
        chatUserData =  mutableMapOf()
        postDocument =  mutableMapOf()
        productVariants =  mutableMapOf()
        rootData =  mutableMapOf()
    }

    fun copy(): DocumentObject {
        data = data
        metaData = metaData
        preDocument = preDocument
        aggregateData = aggregateData
        chatUserData = chatUserData
        postDocument = postDocument
        productVariants = productVariants
        afterAction = afterAction
        rootData = rootData
        return DocumentObject
    }
}
