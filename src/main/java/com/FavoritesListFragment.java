package com;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.greenrobot.event.EventBus;
import ru.belrolia.reader4.ApiEngineHelper;
import ru.belrolia.reader4.data.article.ArticleShort;
import ru.belrolia.reader4.event.FavoriteOperationFinishedEvent;
import ru.belrolia.reader4.event.favorite.FavoriteBundle;
import ru.belrolia.reader5.adapter.ArticleClickListener;
import ru.belrolia.reader5.adapter.ListOfArticlesAdapter;
import ru.belrolia.reader5.listener.FavoritesItemTouchHelperCallback;

/**
 * The list of FavoritesActivity: the stored favourites, newest first, in the favourites feed's rows; a left swipe
 * removes one (with undo), a tap opens the article screen of this line.
 */
public class FavoritesListFragment extends Fragment implements ArticleClickListener {

    private ListOfArticlesAdapter adapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(requireContext());
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        adapter = new ListOfArticlesAdapter(requireActivity(), this);
        adapter.setFavorites(true);
        list.setAdapter(adapter);
        new ItemTouchHelper(new FavoritesItemTouchHelperCallback(0, ItemTouchHelper.LEFT, adapter))
                .attachToRecyclerView(list);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        load();
        return list;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    private void load() {
        new Thread(() -> EventBus.getDefault().post(
                ApiEngineHelper.getInstance().loadBundle(ru.belrolia.reader4.ReaderApp.getInstance(), new FavoriteBundle()))).start();
    }

    public void onEventMainThread(FavoriteBundle bundle) {
        adapter.setData(bundle.getList(), true);
    }

    public void onEventMainThread(FavoriteOperationFinishedEvent event) {
        load();
    }

    @Override
    public void onClick(ArticleShort article) {
        Intent intent = new Intent(requireContext(), ru.belrolia.reader.activity.ArticleActivity.class);
        intent.putExtra("ArticleId", article.getId());
        intent.putExtra("Issuer", article.getIssuer());
        intent.putExtra("Url", article.getUrl());
        intent.putExtra("Title", article.getTitle());
        startActivity(intent);
    }
}
