package ru.belrolia.riadata.core.di.external

import ru.belrolia.riadata.core.di.internal.PermissionHelper
import ru.belrolia.riadata.core.permissionHelper.PermissionWarningType

interface PermissionHelperProvider {
    fun permissionHelper(): PermissionHelper

    fun showPermissionWarning(type: PermissionWarningType)
}
