/*
 * Catalog entry for the search and favorites row. It keeps an id and a title and reports the title
 * as its section name. getType returns the fixed value 5.
 */
package ru.belrolia.inosmi.catalog.search.view;

import ru.belrolia.reader5.data.catalog.CatalogBaseItem;

public final class CatalogSearchAndFavoritesItem extends CatalogBaseItem {
    
    private final String id;
    private final String title;

    public CatalogSearchAndFavoritesItem(String id, String title) {
        super();
        this.id = id;
        this.title = title;
    }

    
    @Override
    public String getId() {
        return this.id;
    }

    
    @Override
    public String getSectionName() {
        // The section name and the title are the same string.
        return this.title;
    }

    
    public final String getTitle() {
        return this.title;
    }

    @Override
    public int getType() {
        return 5;
    }

}
