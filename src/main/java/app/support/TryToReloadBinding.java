package app.support;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.LayoutIds;
import com.ResourceIds;

import ru.belrolia.inosmi.ui.view.MediumTextView;
import ru.belrolia.inosmi.ui.view.RegTextView;
import ru.belrolia.reader5.ui.view.ReaderImageView;

/** The retry view's layout, merged into its parent. */
public final class TryToReloadBinding {
    public final View centerContainerView;
    public final ReaderImageView tryReloadImageView;
    public final MediumTextView tryReloadHeader;
    public final RegTextView tryReloadDescr;
    public final RegTextView tryReloadBtn;

    private TryToReloadBinding(ViewGroup parent) {
        centerContainerView = parent.findViewById(ResourceIds.tryToReloadCenterContainer);
        tryReloadImageView = parent.findViewById(ResourceIds.tryReloadImageView);
        tryReloadHeader = parent.findViewById(ResourceIds.tryReloadHeader);
        tryReloadDescr = parent.findViewById(ResourceIds.tryReloadDescr);
        tryReloadBtn = parent.findViewById(ResourceIds.tryReloadBtn);
    }

    public static TryToReloadBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        inflater.inflate(LayoutIds.try_reload_view_ino, parent, true);
        return new TryToReloadBinding(parent);
    }
}
