package ru.belrolia.reader4.data.article.body;

import java.io.Serializable;

import ru.belrolia.reader4.data.article.Author;
import ru.belrolia.reader4.data.article.IBodyItem;

/** A quote with its author. */
public class QuoteItem implements IBodyItem, Serializable {
    private String quote;
    private Author author;

    public QuoteItem() {
    }

    public QuoteItem(String quote, Author author) {
        this.quote = quote;
        this.author = author;
    }

    @Override
    public String getType() {
        return "quote";
    }

    @Override
    public int getIntType() {
        return 90;
    }

    public String getQuote() {
        return quote;
    }

    public Author getAuthor() {
        return author;
    }
}
