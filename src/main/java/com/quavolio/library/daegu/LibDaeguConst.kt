/*
 * Holds the two e-book lending services' endpoints, each a base address joined with a path, plus a
 * fixed user-guide book key.
 */
package com.quavolio.library.daegu

//대구도서관
const val DAEGU_LIBRARY_API_YES24_URL : String = "https://elib.daegu.go.kr:8082/B2B_DAEGU" //예스24대여도서
const val DAEGU_LIBRARY_API_YES24_BOOK_LIST : String = DAEGU_LIBRARY_API_YES24_URL + "/app/appMylibrary.asp"
const val DAEGU_LIBRARY_API_YES24_KEY : String = DAEGU_LIBRARY_API_YES24_URL + "/app/appEbookRead.asp"

const val DEAGU_LIBRARY_API_OPENS_URL : String = "https://library.daegu.go.kr" //OPENS대여도서
const val DEAGU_LIBRARY_API_OPENS_BOOK_LIST : String = DEAGU_LIBRARY_API_OPENS_URL + "/api/LoanState.do"
/**
 * Unlike the other OPENS entries, this address is not built from DEAGU_LIBRARY_API_OPENS_URL.
 */
const val DEAGU_LIBRARY_API_OPENS_KEY : String = "https://elib.daegu.go.kr:8100/ebookPlatform/Homepage/FirstLicense.do"

const val DAEGU_LIBRARY_API_DOMAIN : String = "https://elib.daegu.go.kr" //대구도서관 도메인

//사용자 가이드 도서 pk
const val USER_GUIDE_BOOK_PK : String = "e6c94644-3632-11ec-8d3d-0242ac130003"
