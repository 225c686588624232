/*
 * Fetches a banner list over HTTP and publishes one banner to observers through a single-fire live
 * event. A random entry is posted when the list is non-empty. An empty or null list, or a failed
 * request, posts a banner carrying only a link. The subscription is kept in a composite disposable
 * that is disposed when the view model is cleared.
 */
package com.quavolio.ebook.fourth.ui.purchase

import androidx.lifecycle.ViewModel

import com.quavolio.ebook.fourth.api.API
import com.quavolio.ebook.fourth.api.APIRequest
import com.quavolio.ebook.fourth.api.APIRequestFactory
import com.quavolio.ebook.fourth.api.response.ResBanner
import com.quavolio.ebook.fourth.api.rx.disposeBy
import com.quavolio.ebook.fourth.ui.SingleLiveEvent

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.Random

class BannerViewmodel : ViewModel() {
    var disposeBag = CompositeDisposable()
    /**
     * Observers get a one-element list. postValue is used because results arrive on an io thread.
     */
    var bannerData = SingleLiveEvent<List<ResBanner>>()

    // 배너 데이터 호출
    fun getBannerData_2() {
        val url = "https://m.quavolio.com/_par_/App/M_R5_eBook_End_Banners.js"
        // The response is parsed as an untyped list. One element is picked uniformly and cast to a
        // string map, so a size of 3 gives index 0, 1 or 2.
        API.request(APIRequestFactory.defaultRequest(url, null, APIRequest.Method.get, null, null), ArrayList<Any>()::class)
            .observeOn(Schedulers.io())
            .subscribe(Consumer {
                // 리스트가 empty가 아니면
                if (!it.isNullOrEmpty()) {
                    // 리스트 사이즈 정보 입력
                    val index = Random().nextInt(it.size)
                    // 랜덤값에 해당하는 데이터를 가져옴
                    val contentMap = it[index] as Map<String, String>

                    val imagePath = contentMap["ImagePath"]
                    val linkUrl = contentMap["LinkUrl"]
                    // If either key is missing, nothing is posted for this call.
                    if (imagePath != null && linkUrl != null) {
                        // 이미지 배너 데이터
                        val imgBannerD = ResBanner()
                        imgBannerD.ImagePath = imagePath
                        imgBannerD.LinkUrl = linkUrl
                        bannerData.postValue(listOf(imgBannerD))
                    }

                } else {
                    // 텍스트 배너 데이터
                    val textBannerD = ResBanner()
                    textBannerD.LinkUrl = "http://m.quavolio.com"
                    bannerData.postValue(listOf(textBannerD))
                }
            }, Consumer {
                // 텍스트 배너 데이터
                val textBannerD = ResBanner()
                // Any error falls back to the same link-only banner as an empty list.
                textBannerD.LinkUrl = "http://m.quavolio.com"
                bannerData.postValue(listOf(textBannerD))
            })
            .disposeBy(disposeBag)
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing cancels an in-flight request, so nothing is posted after clearing.
        disposeBag.dispose()
    }
}
