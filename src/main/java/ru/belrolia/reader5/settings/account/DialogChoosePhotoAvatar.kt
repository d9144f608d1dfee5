package ru.belrolia.reader5.settings.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import ru.belrolia.inosmi.R
import ru.belrolia.reader5.settings.base.DialogSettingsBase

/** Sheet that picks a photo from the gallery and sends it as the account's avatar. */
class DialogChoosePhotoAvatar : DialogSettingsBase() {
    private val pickPhoto = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let { userViewModel().uploadAvatar(it) }
        dismissAllowingStateLoss()
    }

    override fun getPeekHeight(): Int =
        requireContext().resources.getDimensionPixelSize(R.dimen.bottom_dialog_choose_avatar_photo_height)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_settings_dialog_choose_avatar_photo, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.choosePhotoButton).setOnClickListener { pickPhoto.launch("image/*") }
    }

    companion object {
        const val TAG = "DialogChoosePhotoAvatar"
    }
}
