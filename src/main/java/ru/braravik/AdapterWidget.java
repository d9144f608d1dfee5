package ru.braravik;

/**
 * A view that shows the data of a WidgetAdapter and is told when it changes.
 * @param <A> the adapter type
 */
public interface AdapterWidget<A> {
	void setAdapter(A adapter);

	A getAdapter();

	void handleDataChanged();
}
