/*
 * Lists the lines that serve a location, one row per enabled option of the "products" product
 * filter whose class has lines there. notifyChange sets the location and rebuilds the rows.
 * getItemView then inflates a row with one signet per labelled line and, when
 * LINE_STATUS_FOR_STOPS is on, wraps the row in an ExpandView that lists the lines of that class.
 * location, productFilters and progressMode are read and written under the adapter's own lock. The
 * lazily built empty view shows a progress state while no location is set.
 */
package talnolor;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import de.talnolor.android.R;
import de.talnolor.data.Location;
import de.talnolor.data.ProductFilter;
import de.talnolor.data.ProductFilterOption;
import de.talnolor.ui.view.CustomListView;
import de.talnolor.ui.view.EmptyAdapterView;
import de.talnolor.ui.view.ExpandView;
import de.talnolor.ui.view.ProductSignetView;
import de.talnolor.utils.TalnolorTypesKtxKt;
import de.talnolor.utils.LocationUtils;
import de.talnolor.utils.ViewUtils;

import haf.ProductFilterConfigStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class LocationProductsAdapter extends CustomListAdapter {

    public final Context context;
    public final LocationLinesAdapter.Listener listener2;
    /**
     * Starts empty, so the list has no rows before the first notifyChange.
     */
    @NonNull
    public List<ProductFilterOption> productFilters;
    public boolean progressMode;
    public Location location;
    public EmptyAdapterView emptyView;

    public LocationProductsAdapter(final Context context, final LocationLinesAdapter.Listener listener2) {
        super();
        this.productFilters = Collections.emptyList();
        this.progressMode = false;
        this.context = context;
        this.listener2 = listener2;
    }

    @Override
    public synchronized int getItemCount() {
        return this.productFilters.size();
    }

    @Override
    public View createEmptyView(CustomListView customListView) {
        this.updateEmptyView();
        return this.emptyView;
    }

    @Override
    public synchronized View getItemView(CustomListView customListView, int position) {
        // Row views are inflated fresh on every call and are not attached to the list here.
        final ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(this.context)
                .inflate(R.layout.haf_view_location_products_line, customListView, false);
        final ProductFilterOption productFilterOption = this.productFilters.get(position);
        final ImageView imageView = (ImageView) viewGroup.findViewById(de.talnolor.spf.R.id.image_location_product);
        if (imageView != null) {
            imageView.setImageDrawable(TalnolorTypesKtxKt.asProductDrawable(productFilterOption.getIcon(), this.context));
        }
        ViewUtils.setText((TextView) viewGroup.findViewById(de.talnolor.spf.R.id.text_location_product), productFilterOption.getTitle());
        final ViewGroup viewGroup2 = (ViewGroup) viewGroup.findViewById(de.talnolor.spf.R.id.container_location_lines);
        if (viewGroup2 != null) {
            final Context context = this.context;
            final Location location = this.location;
            final int valueAsInt = productFilterOption.getValueAsInt();
            final List<Product> productsForClass = LocationUtils.getProductsForClass(location, valueAsInt, true);
            final LayoutInflater from = LayoutInflater.from(context);
            // Clears whatever the layout placed in the container before the line signets are
            // added.
            viewGroup2.removeAllViews();
            for (final Product product : productsForClass) {
                View viewGroup3 = from.inflate(R.layout.haf_view_location_line_item, viewGroup2, false);
                final ProductSignetView productSignetView = (ProductSignetView) viewGroup3.findViewById(de.talnolor.spf.R.id.location_product_line_item_signet);
                productSignetView.setProduct(product);
                // A signet that shows no text after setProduct is dropped, so only labelled lines
                // appear in the row.
                if (TextUtils.isEmpty(productSignetView.getText())) {
                    viewGroup3 = null;
                }
                if (viewGroup3 != null) {
                    viewGroup2.addView(viewGroup3);
                }
            }
            viewGroup2.setContentDescription(AccessibilityTexts.getLinesDescription(this.location, productFilterOption.getValueAsInt()));
        }
        // The returned view may be an ExpandView around the row rather than the row itself.
        return this.wrapWithExpandView(viewGroup, productFilterOption.getValueAsInt());
    }

    /**
     * Shows the lines of the location: one row per product class of the server's "products"
     * filter that has lines there. A null location shows the empty view in progress mode.
     */
    public void notifyChange(final Location location) {
        synchronized (this) {
            this.location = location;
            this.progressMode = location == null;
            final List<ProductFilterOption> rows = new ArrayList<>();
            if (location != null) {
                // The cached filter is used first; the full filter configs are used only when the
                // cache is null, not when it is empty.
                List<ProductFilter> filters = ProductFilterConfigStore.INSTANCE.getCachedFilter();
                for (final ProductFilter filter : filters != null ? filters : ProductFilterConfigStore.INSTANCE.getFilterConfigs()) {
                    if (!"products".equals(filter.getId())) {
                        continue;
                    }
                    for (final ProductFilterOption option : filter.getOptions()) {
                        // Disabled options and classes with no lines at this location get no row.
                        // With a null location the list stays empty, so the empty view shows its
                        // progress state.
                        if (option.isEnabled() && !LocationUtils.getProductsForClass(location, option.getValueAsInt(), true).isEmpty()) {
                            rows.add(option);
                        }
                    }
                }
            }
            this.productFilters = rows;
            this.updateEmptyView();
        }
        // Called after the lock is released, once the rows and the empty view already reflect the
        // new location.
        this.notifyDataChanged();
    }

    /**
     * The empty view is created once with the no-lines text; later calls only update its progress
     * mode.
     */
    public synchronized void updateEmptyView() {
        if (this.emptyView == null) {
            this.emptyView = new EmptyAdapterView(this.context);
            this.emptyView.setText(this.context.getResources().getString(de.talnolor.spf.R.string.haf_location_no_lines));
        }
        this.emptyView.setProgressMode(this.progressMode);
    }

    public ViewGroup wrapWithExpandView(@NonNull ViewGroup view, final int productClasses) {
        if (!AppConfig2.config.getBoolean("LINE_STATUS_FOR_STOPS", false)) {
            return view;
        }
        // location is non-null here, because rows exist only after notifyChange has been called
        // with a location.
        final List<Product> products = location.getProducts();
        boolean hasLineStatus = false;
        for (Iterator<Product> iterator = products.iterator(); iterator.hasNext(); ) {
            final Product next = iterator.next();
            // A product matches when all of its class bits lie inside the row's mask. With mask 6,
            // class 2 gives 2 & 6 = 2 and matches, while class 1 gives 0 and does not.
            if ((next.getProductClass() & productClasses) == next.getProductClass()) {
                // Once one matching product has a non-empty line status id, the flag stays true
                // and later products are not checked.
                if (!hasLineStatus) {
                    final String lineStatusId = next.icon.lineStatusId;
                    if (lineStatusId == null || lineStatusId.length() <= 0) {
                        continue;
                    }
                }
                hasLineStatus = true;
            }
        }
        final View imageView = view.findViewById(de.talnolor.spf.R.id.image_location_expand_line);
        if (imageView != null) {
            // INVISIBLE keeps the icon's space, so rows with and without status stay aligned.
            imageView.setVisibility(hasLineStatus ? View.VISIBLE : View.INVISIBLE);
            if (hasLineStatus) {
                view.setClickable(true);
                ViewUtils.setClickableViewBackground(view);
            }
        }
        if (hasLineStatus) {
            final ExpandView expandView = new ExpandView(context);
            final List<Product> productsForClass = LocationUtils.getProductsForClass(this.location, productClasses);
            final ArrayList list = new ArrayList<>();
            for (final Product next : productsForClass) {
                final String name = next.icon.name;
                // Only products with a non-empty icon name are listed in the expanded part.
                if (name != null && name.length() > 0) {
                    list.add(next);
                }
            }
            final LocationLinesAdapter linesAdapter = new LocationLinesAdapter(this.context, view, list);
            linesAdapter.listener = this.listener2;
            expandView.contentAdapter = linesAdapter;
            expandView.refresh();
            // A click on the row toggles the expand view, and ExpandStateListener swaps the row's
            // expand and collapse icon.
            view.setOnClickListener(new ExpandStateListener(expandView));
            view = expandView;
        }
        return view;
    }

    /**
     * Keeps the row's arrow icon in step with the expand state: the collapse icon while expanded,
     * the expand icon otherwise.
     */
    public static final class ExpandStateListener extends ExpandView.ToggleListener {

        public ExpandStateListener(final ExpandView expandView) {
            super(expandView);
        }

        @Override
        public void onExpandChanged(final View view, final ExpandView expandView, final boolean expanded) {
            ViewUtils.setImageResource((ImageView) view.findViewById(de.talnolor.spf.R.id.image_location_expand_line), expanded ? de.talnolor.spf.R.drawable.haf_ic_collapse : de.talnolor.spf.R.drawable.haf_ic_expand);
        }
    }
}
