package com.quavolio.ebook.fourth.ui.setting.qa

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import java.lang.reflect.InvocationTargetException

/**
 * Hands out the given [QaViewModel] for every request of a QaViewModel type,
 * other types are created by the default factory.
 */
class SingletonNameViewModelFactory(var viewModel: QaViewModel) : ViewModelProvider.NewInstanceFactory() {

    /**
     * Cache of handed-out models, keyed by the requested class.
     */
    private val mFactory: HashMap<Class<*>, ViewModel> = HashMap()

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // A request for a type the held viewModel is an instance of records it under that class
        // before the type is checked.
        if (modelClass.isInstance(viewModel)) mFactory[modelClass] = viewModel
        // Subclasses of QaViewModel match too, looked up by their own class.
        if (QaViewModel::class.java.isAssignableFrom(modelClass)) {
            val model: QaViewModel
            if (mFactory.containsKey(modelClass)) {
                model = mFactory[modelClass] as QaViewModel
            } else {
                model = try {
                    // the created model removes itself from the cache through the callback
                    modelClass.getConstructor(Runnable::class.java)
                        .newInstance(Runnable { mFactory.remove(modelClass) }) as QaViewModel
                } catch (e: NoSuchMethodException) {
                    // Each reflection failure is wrapped the same way and keeps its cause.
                    throw RuntimeException("Cannot create an instance of $modelClass", e)
                } catch (e: IllegalAccessException) {
                    throw RuntimeException("Cannot create an instance of $modelClass", e)
                } catch (e: InstantiationException) {
                    throw RuntimeException("Cannot create an instance of $modelClass", e)
                } catch (e: InvocationTargetException) {
                    throw RuntimeException("Cannot create an instance of $modelClass", e)
                }
                mFactory[modelClass] = model
            }
            return model as T
        }
        // Other types fall back to NewInstanceFactory, which needs a public no-argument
        // constructor.
        return super.create(modelClass)
    }
}
