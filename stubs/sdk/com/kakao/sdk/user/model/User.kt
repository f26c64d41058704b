// Stand-in for the Kakao SDK v2 (com.kakao.sdk:v2-user): the user, account, profile and service-terms models.
package com.kakao.sdk.user.model

data class User(val id: Long?, val kakaoAccount: Account?)

data class Account(
    val profile: Profile?,
    val name: String?,
    val email: String?,
    val ageRange: String?,
    val birthyear: String?,
    val birthday: String?,
    val gender: Gender?,
    val phoneNumber: String?
)

data class Profile(val nickname: String?, val thumbnailImageUrl: String?)

enum class Gender { FEMALE, MALE }

data class UserServiceTerms(val userId: Long?, val allowedServiceTerms: List<ServiceTerms>?)

data class ServiceTerms(val tag: String)
