/*
 * Builds AiHelperViewModel instances with no constructor arguments when ViewModelProvider asks for
 * that class or one of its supertypes.
 */
package com.vallarix.fittrainer.ui.ai

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class AiHelperViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(AiHelperViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return AiHelperViewModel() as T
        }

        // Any class that is neither AiHelperViewModel nor one of its supertypes ends here.
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
