package ru.belrolia.reader4.data.article.body;

import java.io.Serializable;

import ru.belrolia.reader4.data.article.IBodyItem;

/** An event with its start and place. */
public class EventBodyItem implements IBodyItem, Serializable {
    private String title;
    private long startAt;
    private Location location;

    public EventBodyItem() {
    }

    public EventBodyItem(String title, long startAt, Location location) {
        this.title = title;
        this.startAt = startAt;
        this.location = location;
    }

    @Override
    public String getType() {
        return "event";
    }

    @Override
    public int getIntType() {
        return 300;
    }

    public String getTitle() {
        return title;
    }

    public long getStartAt() {
        return startAt;
    }

    public Location getLocation() {
        return location;
    }

    /** Where the event takes place. */
    public static class Location implements Serializable {
        private String title;
        private String geoUrl;
        private String geoName;
        private String geoLatitude;
        private String geoLongitude;

        public String getTitle() {
            return title;
        }

        public String getGeoUrl() {
            return geoUrl;
        }

        public String getGeoName() {
            return geoName;
        }

        public String getGeoLatitude() {
            return geoLatitude;
        }

        public String getGeoLongitude() {
            return geoLongitude;
        }
    }
}
