/*
 * Binds an event body item into a row showing its title, an optional location title, the start
 * date and an osmdroid map centred on the event's coordinates with one marker. The constructor
 * looks up the child views, turns the map into a static preview and wires the click handlers.
 * onBind then fills those views for each item. The bound item and the latest marker are kept in
 * fields, so the map tap handler can read the current geo URL and the next bind can drop the old
 * marker. Both the constructor and onBind end by applying fonts through setupScheme.
 */
package ru.belrolia.reader5.holder.article;

import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.DateFormatter;
import com.ResourceIds;
import com.EventClickListener;
import com.ErrorLogger;
import com.StyleIds;
import com.BaseViewHolder;
import com.DensityUtils;

import org.osmdroid.api.IMapController;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;

import ru.belrolia.reader4.data.article.body.EventBodyItem;
import ru.belrolia.reader5.util.IntentHelper;
import ru.belrolia.riadata.settings.di.modules.GlobalInjectionsKt;

public final class ArticleEventItemHolder extends BaseViewHolder {

    @NonNull
    private final MapView mMapView;
    @NonNull
    private final View mMapClickView;
    @NonNull
    private final EventClickListener mListener;
    @NonNull
    private final TextView mTitleView;
    @NonNull
    private final TextView mTitleLocationView;
    @NonNull
    private final TextView mDateView;
    @NonNull
    private final View bgView;

    /**
     * Last item passed to onBind. The map tap handler reads it only when tapped, so a tap before
     * the first bind does nothing.
     */
    @Nullable
    private EventBodyItem mEvent;
    /**
     * Marker added by the latest bind that had valid coordinates. It is kept only so that the next
     * such bind can remove it from the map overlays.
     */
    @Nullable
    private Marker mLocationMarker;

    public ArticleEventItemHolder(final View pItemView) {
        super(pItemView);

        mMapView = pItemView.findViewById(ResourceIds.event_view_map_view);
        // Zoom buttons, multi-touch and fling are all off, so the map only displays. Taps are
        // handled by the separate click view set up below.
        mMapView.setTileSource(TileSourceFactory.DEFAULT_TILE_SOURCE);
        mMapView.setBuiltInZoomControls(false);
        mMapView.setMultiTouchControls(false);
        mMapView.setFlingEnabled(false);
        mMapClickView = pItemView.findViewById(ResourceIds.event_view_map_view_click);
        // Opens the location's geo URL through a browser intent only when an item is bound, it has
        // a location and the URL is non-empty. Otherwise the tap is ignored.
        mMapClickView.setOnClickListener(v -> {
            if (mEvent != null && mEvent.getLocation() != null && !TextUtils.isEmpty(mEvent.getLocation().getGeoUrl())) {
                IntentHelper.INSTANCE.startBrowserIntent(v.getContext(), mEvent.getLocation().getGeoUrl());
            }
        });
        bgView = pItemView.findViewById(ResourceIds.event_view_background_layout);
        // One listener instance serves the holder for its whole life, and onBind rebinds it to
        // each new item.
        mListener = new EventClickListener();
        pItemView.findViewById(ResourceIds.event_view_button_view).setOnClickListener(mListener);
        mTitleView = pItemView.findViewById(ResourceIds.event_view_title_text_view);
        // The link movement method makes links inside the title, date and location text respond to
        // taps.
        mTitleView.setLinksClickable(true);
        mTitleView.setMovementMethod(LinkMovementMethod.getInstance());
        mDateView = pItemView.findViewById(ResourceIds.event_view_start_at_text_view);
        mDateView.setLinksClickable(true);
        mDateView.setMovementMethod(LinkMovementMethod.getInstance());
        mTitleLocationView = pItemView.findViewById(ResourceIds.event_view_location_title_text_view);
        mTitleLocationView.setLinksClickable(true);
        mTitleLocationView.setMovementMethod(LinkMovementMethod.getInstance());

        setupScheme();
    }

    @SuppressWarnings("MagicNumber")
    public void onBind(@NonNull final EventBodyItem pData) {
        mEvent = pData;
        mListener.bind(pData);

        mTitleView.setText(DensityUtils.orEmpty(pData.getTitle()));
        // The location title is shown only when a location exists and its title is non-empty.
        // Otherwise the view is hidden and its text cleared, so a recycled row keeps no old title.
        if (pData.getLocation() != null && !TextUtils.isEmpty(pData.getLocation().getTitle())) {
            mTitleLocationView.setVisibility(View.VISIBLE);
            mTitleLocationView.setText(DensityUtils.orEmpty(pData.getLocation().getTitle()));
        } else {
            hideLocationView();
        }

        if (pData.getLocation() != null) {
            // NaN marks a missing or unparsable coordinate. For example, latitude "55.75" with
            // longitude "abc" gives lat 55.75, while lon stays NaN after the NumberFormatException
            // is logged, so the map is hidden.
            double lat = Double.NaN;
            if (!TextUtils.isEmpty(pData.getLocation().getGeoLatitude())) {
                try {
                    lat = Double.parseDouble(pData.getLocation().getGeoLatitude());
                } catch (NumberFormatException ex) {
                    ErrorLogger.log(ex);
                }
            }
            double lon = Double.NaN;
            if (!TextUtils.isEmpty(pData.getLocation().getGeoLongitude())) {
                try {
                    lon = Double.parseDouble(pData.getLocation().getGeoLongitude());
                } catch (NumberFormatException ex) {
                    ErrorLogger.log(ex);
                }
            }
            // The map appears only if both coordinates parsed to numbers. A coordinate text of
            // "NaN" also parses to NaN and hides the map.
            if (!Double.isNaN(lat) && !Double.isNaN(lon)) {
                showMapView();
                final GeoPoint currentLocation = new GeoPoint(lat, lon);
                final IMapController mapController = mMapView.getController();
                // Zoom level 15 is set again on every bind, before centring on the new point.
                mapController.setZoom(15.0);
                mapController.setCenter(currentLocation);
                // A new marker replaces the previous one on each bind that has valid coordinates.
                if (mLocationMarker != null) {
                    mMapView.getOverlays().remove(mLocationMarker);
                }
                Marker locationMapMarker = new Marker(mMapView);
                if (!TextUtils.isEmpty(pData.getLocation().getGeoName())) {
                    locationMapMarker.setTitle(pData.getLocation().getGeoName());
                } else {
                    locationMapMarker.setTitle("");
                }
                locationMapMarker.setPosition(currentLocation);
                // anchor at horizontal center, bottom edge
                locationMapMarker.setAnchor(0.5F, 1.0F);
                // Storing the new marker in the field is what lets the next bind remove it.
                // Without that, markers would pile up on the reused map.
                mMapView.getOverlays().add(locationMapMarker);
                mLocationMarker = locationMapMarker;
            } else {
                hideMapView();
            }
        } else {
            // With no location at all, both the location title and the map are hidden.
            hideLocationView();
            hideMapView();
        }

        // The start date is formatted by the shared DateFormatter instance whether or not a
        // location exists.
        mDateView.setText(DateFormatter.getInstance().format(pData.getStartAt()));

        setupScheme();
    }

    private void hideLocationView() {
        mTitleLocationView.setVisibility(View.GONE);
        mTitleLocationView.setText("");
    }

    /**
     * The map and its click view are hidden or shown together, so a hidden map leaves no tappable
     * area behind.
     */
    private void hideMapView() {
        mMapView.setVisibility(View.GONE);
        mMapClickView.setVisibility(View.GONE);
    }

    private void showMapView() {
        mMapView.setVisibility(View.VISIBLE);
        mMapClickView.setVisibility(View.VISIBLE);
    }

    public void setupScheme() {
        GlobalInjectionsKt.applyScaledFont(mTitleView, StyleIds.header_4_m);
        GlobalInjectionsKt.applyScaledFont(mDateView, StyleIds.header_4_m);
        GlobalInjectionsKt.applyScaledFont(mTitleLocationView, StyleIds.paragraph_1_r);
    }

}
