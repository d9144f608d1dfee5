package ru.belrolia.inosmi.app;

import ru.ixviria.main.ReaderApplication;

/** The older line's App: the same object as ReaderApplication and ru.belrolia.reader4.ReaderApp. */
public class App extends ReaderApplication {
}
