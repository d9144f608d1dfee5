/*
 * Serializable holder for two lists, breaking items and online items. Both lists start empty, and
 * the setters throw on null, so both fields stay non-null.
 */
package ru.belrolia.reader5.data.informer;

import java.io.Serializable;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import ru.belrolia.riadata.informer.Breaking;
import ru.belrolia.riadata.informer.Online;

public final class InformerData implements Serializable {

    /**
     * An empty array passed to listOf gives an empty list, so readers get zero items instead of
     * null before anything is set.
     */
    private List<Breaking> breaking = CollectionsKt.listOf(new Breaking[0]);
    private List<Online> online = CollectionsKt.listOf(new Online[0]);

    public List<Breaking> getBreaking() {
        return this.breaking;
    }

    public void setBreaking(List<Breaking> breaking) {
        Intrinsics.checkNotNullParameter(breaking, "<set-?>");
        this.breaking = breaking;
    }

    public List<Online> getOnline() {
        return this.online;
    }

    public void setOnline(List<Online> online) {
        Intrinsics.checkNotNullParameter(online, "<set-?>");
        this.online = online;
    }
}
