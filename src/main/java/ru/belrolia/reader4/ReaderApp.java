package ru.belrolia.reader4;

import ru.belrolia.inosmi.app.App;

/** The application object named in the manifest. */
public class ReaderApp extends App {
}
