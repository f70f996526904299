/*
 * Lists four detail-screen states, none of which carry any data.
 */
package com.bratelio.sticker.moudle.detail

sealed class DetailUiState {
    class Idle : DetailUiState()

    class Loading : DetailUiState()

    class Success : DetailUiState()

    class Failure : DetailUiState()
}
