/*
 * Names each tutorial flow that TutorialActivity can show, selected through the launch intent.
 */
package com.quavolio.ebook.fourth

enum class TutorialType {
    APP, LIBRARY, VIEWER, READ_LIFE,
    LIB_LIBRARY_LIST, LIB_LIBRARY, LIB_MY_LIBRARYT, LIB_MY_BOOK, LIB_LOGIN, LIB_USER_GUIDE
}
