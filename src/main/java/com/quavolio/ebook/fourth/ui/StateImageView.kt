package com.quavolio.ebook.fourth.ui

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.widget.ImageView

class StateImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? =
                                                null, defStyleAttr: Int = 0)
    : ImageView(context,
        attrs, defStyleAttr) {
    // 상태별 이미지 리소스 ID 배열
    private var imageIDs: TypedArray? = null

    // 배열의 인덱스를 저장
    private var currentState = 0

    // 이미지를 설정하는 메서드
    fun setImageList(resID: Int) {
        // 이미지 리소스 ID가 정수 형태로 저장
        imageIDs?.recycle()
        imageIDs = resources.obtainTypedArray( resID)
    }

    /**
     * Before setImageList, or with an empty array, setting state does nothing and currentState
     * keeps its old value.
     */
    var state: Int
        get() = currentState
        set(value) {
            var _currentState = value
            // 이미지가 설정되었는지 검사
            imageIDs?.apply {
                if (0 < this.length()) {
                    // 인덱스가 배열 길이 미만인지 검사, 아니면 0으로
                    imageIDs?.apply {
                            // An index past the end falls back to 0; state 5 on a three-item list
                            // shows item 0 and reads back 0.
                            _currentState = if (_currentState < this.length()) _currentState else 0
                            currentState = _currentState
                            val id = this.getResourceId(_currentState, 0)
                            setImageResource(id)

                    }
                }
            }
        }
}
