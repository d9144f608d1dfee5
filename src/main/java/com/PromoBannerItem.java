package com;

import ru.belrolia.riadata.core.model.IArticle;

/** Stand-in for a promo banner row of a feed (ads are not served here): it carries nothing. */
public class PromoBannerItem implements IArticle {
}
