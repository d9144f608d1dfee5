package ru.belrolia.reader5.data.informer;

import com.Checks;
import com.ListUtils;

import java.io.Serializable;
import java.util.List;

public final class InformerData implements Serializable {

    /**
     * Both lists start empty, so the getters never return null. The setters reject null to keep it
     * that way.
     */
    private List<Breaking> breaking = ListUtils.asList(new Breaking[0]);
    private List<Online> online = ListUtils.asList(new Online[0]);

    public List<Breaking> getBreaking() {
        return this.breaking;
    }

    public void setBreaking(List<Breaking> breaking) {
        Checks.checkNotNullParameter(breaking, "<set-?>");
        this.breaking = breaking;
    }

    public List<Online> getOnline() {
        return this.online;
    }

    public void setOnline(List<Online> online) {
        Checks.checkNotNullParameter(online, "<set-?>");
        this.online = online;
    }
}
