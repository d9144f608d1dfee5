package ru.belrolia.reader4.data.article;

/** One row of an article's body: its type name and the number the adapter picks a view by. */
public interface IBodyItem {
    String getType();

    int getIntType();
}
