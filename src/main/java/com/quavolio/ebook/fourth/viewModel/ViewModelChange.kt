/*
 * Event kinds sent on ViewModel.dataChange.
 */
package com.quavolio.ebook.fourth.viewModel

enum class ViewModelChange {
    dataChanged,
    error
}
