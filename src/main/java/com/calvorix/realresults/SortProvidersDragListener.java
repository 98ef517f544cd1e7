/*
 * Turns drag-and-drop gestures on the sort list into changes to SortProviders.dataItems, the full
 * list behind visibleItems. When a drag starts on an expanded category, that category is collapsed
 * first. On drop, a move is allowed only between two rows of the same kind. Provider rows must
 * share subcategory_id, and a category row moves together with the count entries that follow it.
 * Visible positions are mapped to dataItems indices by searching for the matching provider_id or
 * category_id. A new list is then built in the new order and stored, followed by filterProviders
 * and the adapter's notifyDataSetChanged.
 */
package com.calvorix.realresults;

import android.view.View;

import com.norlator.DragAndDropListView.DragNDropListView;
import com.norlator.DragAndDropListView.OnItemDragNDropListener;

import java.util.ArrayList;
import java.util.HashMap;

class SortProvidersDragListener implements OnItemDragNDropListener {
    final SortProviders providers;

    SortProvidersDragListener(SortProviders p) { providers = p; }

    @Override
    public void onItemDrop(final DragNDropListView parent, final View view, final int startPosition, final int endPosition, final long id) {
        DebugLog.logError("onItemDrop", "startPosition="+startPosition + ", endPosition="+endPosition);

        String startCategory = "";
        String endCategory = "";
        String startProviderId = "";
        String endProviderId = "";
        String startCategoryId = "";
        String endCategoryId = "";

        // Dropping a row back where it started changes nothing.
        if (startPosition == endPosition) {
            DebugLog.logError("onItemDrop", "the same row, do nothing");
        } else {
            //do the drag and drop job
            DebugLog.logError("onItemDrop", "not the same row, update dataSource");

            // With no visible rows there is nothing to look up, so the drop is ignored.
            if (providers.visibleItems.size() > 0) {
                startCategory = (String) providers.visibleItems.get(startPosition).get("is_category");

                endCategory = (String) providers.visibleItems.get(endPosition).get("is_category");

                // Both rows must carry the same is_category value; when they match and it is
                // anything other than "0", the category branch below is taken.
                if (startCategory.equalsIgnoreCase(endCategory) == false) {
                    //do nothing, don't allow provider drag into a category
                } else if (startCategory.equalsIgnoreCase("0") == true) {
                    //providers, check if under same subcategory
                    startProviderId = (String) providers.visibleItems.get(startPosition).get("subcategory_id");
                    // startProviderId and endProviderId briefly hold subcategory ids here and are
                    // reused for provider ids once the check passes.
                    endProviderId = (String) providers.visibleItems.get(endPosition).get("subcategory_id");

                    // Providers in different subcategories cannot swap, so such a drop leaves the
                    // data as it was.
                    if (startProviderId.equalsIgnoreCase(endProviderId)) {
                        //same subcategory, the provider can move
                        DebugLog.logError("onItemDrop", "move provider");
                        DebugLog.logError("before move dataSource size", "" + providers.dataItems.size());
                        startProviderId = (String) providers.visibleItems.get(startPosition).get("provider_id");
                        int otherStartPosition = 0;
                        // Visible and data indices can differ, so the dragged provider is found by
                        // searching dataItems for the first non-category entry with its
                        // provider_id. If none matches, the index ends at dataItems.size().
                        for (HashMap<String, String> item : providers.dataItems) {
                            String itemIsCategory = item.get("is_category");
                            String temp = item.get("provider_id");
                            if (itemIsCategory.equalsIgnoreCase("0") && temp.equalsIgnoreCase(startProviderId)) {
                                break;
                            }
                            otherStartPosition++;
                        }

                        endProviderId = (String) providers.visibleItems.get(endPosition).get("provider_id");
                        int otherEndPosition = 0;
                        // Same search for the drop target's provider entry.
                        for (HashMap<String, String> item : providers.dataItems) {
                            String itemIsCategory = item.get("is_category");
                            String temp = item.get("provider_id");

                            if (itemIsCategory.equalsIgnoreCase("0") && temp.equalsIgnoreCase(endProviderId)) {
                                break;
                            }
                            otherEndPosition++;
                        }

                        // The new list is built in three parts: untouched entries before the lower
                        // index, the moved span in its new order, and untouched entries after the
                        // higher index.
                        DebugLog.logError("onItemDrop", "sourceIndex=" + otherStartPosition + ", destinationIndex=" + otherEndPosition);

                        //start to build dataSource in the new order
                        ArrayList<HashMap<String, String>> newdataSource = new ArrayList<HashMap<String, String>>();

                        //add the untouch data
                        for (int i = 0; i < Math.min(otherStartPosition, otherEndPosition); i++) {
                            DebugLog.logError("onItemDrop", "keep data at index " + i);
                            newdataSource.add(providers.dataItems.get(i));
                        }

                        //now add the new order of providers
                        if (otherStartPosition > otherEndPosition) {
                            // Backward move: the dragged entry is placed first, then the entries
                            // from the target up to it. With dataItems [C, P1, P2, P3], dragging
                            // P3 (3) onto P1 (1) keeps C, adds P3, then P1 and P2, and adds
                            // nothing after index 3, giving [C, P3, P1, P2].
                            DebugLog.logError("onItemDrop", "move data backward ");
                            //move from behind to forward

                            newdataSource.add(providers.dataItems.get(otherStartPosition));
                            DebugLog.logError("onItemDrop", "move data at index " + otherStartPosition + " backward to become data at index " + (newdataSource.size() - 1));

                            //move other providers forward
                            for (int i = otherEndPosition; i < otherStartPosition; i++) {
                                newdataSource.add(providers.dataItems.get(i));
                                DebugLog.logError("onItemDrop", "move data at index " + i + " forward to become data at index " + (newdataSource.size() - 1));
                            }
                        } else {
                            // Forward move: the entries after the dragged one, up to and including
                            // the target, come first, then the dragged entry, so it lands just
                            // after the target. Dragging P1 (1) onto P3 (3) in [C, P1, P2, P3]
                            // adds P2 and P3, then P1, giving [C, P2, P3, P1].
                            DebugLog.logError("onItemDrop", "move data forward ");
                            //move from forward to behind

                            //now keep other providers backward
                            int startIndex = otherStartPosition + 1;
                            int endIndex = otherEndPosition + 1;
                            for (int i = startIndex; i < endIndex; i++) {
                                newdataSource.add(providers.dataItems.get(i));
                                DebugLog.logError("onItemDrop", "keep data at index " + i + ", but the index becom " + (newdataSource.size() - 1));
                            }

                            newdataSource.add(providers.dataItems.get(otherStartPosition));
                            DebugLog.logError("onItemDrop", "move data at index " + otherStartPosition + " forward to become data at index " + (newdataSource.size() - 1));
                        }

                        //add the rest untouch data
                        for (int i = Math.max(otherStartPosition + 1, otherEndPosition + 1); i < providers.dataItems.size(); i++) {
                            // The tail starts one past whichever index is higher. With two
                            // distinct valid indices, every entry therefore appears once and the
                            // size is unchanged.
                            newdataSource.add(providers.dataItems.get(i));
                            DebugLog.logError("onItemDrop", "keep data at index " + i);
                        }

                        DebugLog.logError("after move newdataSource size", "" + newdataSource.size());

                        // The new list replaces dataItems, and filterProviders runs before the
                        // adapter refresh, so the adapter resizes its order from whatever
                        // visibleItems holds afterwards.
                        providers.dataItems = newdataSource;
                        ArrayList<HashMap<String, String>> visibleItems = new ArrayList<HashMap<String, String>>();
                        providers.filterProviders();
                        providers.adapter.notifyDataSetChanged();
                        DebugLog.logError("after move dataSource size", "" + providers.dataItems.size());
                        DebugLog.logError("dataSource", "" + providers.dataItems);
                    }
                } else {
                    //provider category

                    //1. get move category id
                    startCategoryId = (String) providers.visibleItems.get(startPosition).get("category_id");
                    // Category rows are located by category_id among entries whose is_category is
                    // "1".
                    endCategoryId = (String) providers.visibleItems.get(endPosition).get("category_id");

                    DebugLog.logError("onItemDrop", "move category");
                    DebugLog.logError("before move dataSource size", "" + providers.dataItems.size());

                    //find source and destination position
                    int otherStartPosition = 0;
                    // count is the number of entries that move with the category row, so a block
                    // spans count + 1 entries. A non-numeric value makes parseInt throw
                    // NumberFormatException, which nothing here catches.
                    int sourceCount = Integer.parseInt((String) providers.visibleItems.get(startPosition).get("count"));

                    int otherEndPosition = 0;
                    int destinationCount = Integer.parseInt((String) providers.visibleItems.get(endPosition).get("count"));

                    // Each search leaves counter at the category row's index in dataItems, or at
                    // dataItems.size() when no row matches.
                    int counter = 0;

                    //because the visible items and dataItems now is in different index, at here using dataSource order to find the position
                    for (HashMap<String, String> item : providers.dataItems) {
                        String itemIsCategory = item.get("is_category");
                        String temp = item.get("category_id");
                        if (itemIsCategory.equalsIgnoreCase("1") && temp.equalsIgnoreCase(startCategoryId)) {
                            break;
                        }

                        counter++;
                    }
                    otherStartPosition = counter;

                    //now find the destination position
                    counter = 0;
                    for (HashMap<String, String> item : providers.dataItems) {
                        String itemIsCategory = item.get("is_category");
                        String temp = item.get("category_id");
                        if (itemIsCategory.equalsIgnoreCase("1") && temp.equalsIgnoreCase(endCategoryId)) {
                            break;
                        }

                        counter++;
                    }
                    otherEndPosition = counter;

                    // Blocks are sliced on the assumption that the count entries right after a
                    // category row in dataItems belong to it. The rebuild then follows the same
                    // three-part layout as the provider move.
                    DebugLog.logError("onItemDrop", "sourceIndex=" + otherStartPosition + ", sourceCount=" + sourceCount + ", destinationIndex=" + otherEndPosition + ", destinationCount=" + destinationCount);

                    //start to build dataSource in the new order
                    ArrayList<HashMap<String, String>> newdataSource = new ArrayList<HashMap<String, String>>();

                    //add the untouch data
                    for (int i = 0; i < Math.min(otherStartPosition, otherEndPosition); i++) {
                        DebugLog.logError("onItemDrop", "keep data at index " + i);
                        newdataSource.add(providers.dataItems.get(i));
                    }

                    //now add the new order of provider categories
                    if (otherStartPosition > otherEndPosition) {
                        // Backward move: the whole source block goes first, then everything from
                        // the destination row up to the source row. With [A, a1, B, b1, b2], A
                        // count 1 and B count 2, dragging B (2) onto A (0) adds B, b1, b2, then A,
                        // a1. The tail starts at max(5, 2) = 5, so nothing more is added, giving
                        // [B, b1, b2, A, a1].
                        DebugLog.logError("onItemDrop", "move data backward ");
                        //move from behind to forward

                        //move the category to target position, then keep other categories behind intact
                        for (int i = otherStartPosition; i < otherStartPosition + sourceCount + 1; i++) {
                            newdataSource.add(providers.dataItems.get(i));
                            DebugLog.logError("onItemDrop", "keep data at index " + i + " backward to becom data at index " + (newdataSource.size() - 1));
                        }

                        //move other categories forward
                        for (int i = otherEndPosition; i < otherStartPosition; i++) {
                            newdataSource.add(providers.dataItems.get(i));
                            DebugLog.logError("onItemDrop", "move data at index " + i + " forward to become data at index " + (newdataSource.size() - 1));
                        }
                    } else {
                        // Forward move: entries from after the source block through the end of the
                        // destination block come first, then the source block, so the category
                        // lands after the destination's last entry. Dragging A (0) onto B (2) in
                        // the same list adds indices 2 to 4, then 0 and 1, giving [B, b1, b2, A,
                        // a1].
                        DebugLog.logError("onItemDrop", "move data forward ");
                        //move from forward to behind

                        //now keep other category backward
                        int startIndex = otherStartPosition + sourceCount + 1;
                        int endIndex = otherEndPosition + destinationCount + 1;
                        for (int i = startIndex; i < endIndex; i++) {
                            newdataSource.add(providers.dataItems.get(i));
                            DebugLog.logError("onItemDrop", "keep data at index " + i + ", but the index becom " + (newdataSource.size() - 1));
                        }

                        //now add the category to destination position
                        for (int i = otherStartPosition; i < otherStartPosition + sourceCount + 1; i++) {
                            newdataSource.add(providers.dataItems.get(i));
                            DebugLog.logError("onItemDrop", "move data at index " + i + " forward to becom data at index " + (newdataSource.size() - 1));
                        }
                    }

                    //add the rest untouch data
                    for (int i = Math.max(otherStartPosition + sourceCount + 1, otherEndPosition + destinationCount + 1); i < providers.dataItems.size(); i++) {
                        // The tail begins after the later of the two blocks, using both counts.
                        newdataSource.add(providers.dataItems.get(i));
                        DebugLog.logError("onItemDrop", "keep data at index " + i);
                    }

                    DebugLog.logError("after move newdataSource size", "" + newdataSource.size());

                    // As in the provider branch, the reordered list is stored before refiltering
                    // and notifying the adapter.
                    providers.dataItems = newdataSource;
                    ArrayList<HashMap<String, String>> visibleItems = new ArrayList<HashMap<String, String>>();
                    providers.filterProviders();
                    providers.adapter.notifyDataSetChanged();

                    DebugLog.logError("after move dataSource size", "" + providers.dataItems.size());
                    DebugLog.logError("dataSource", "" + providers.dataItems);
                }
            }
        }
    }

    /**
     * Runs when a drag starts; only category rows are touched, and provider rows pass through
     * unchanged.
     */
    @Override
    public void onItemDrag(final DragNDropListView parent, final View view, final int position, final long id) {
        DebugLog.logError("onItemDrag", "position="+position);

        if (providers.visibleItems.size() > 0) {
            //it is a category then close the category when start to move
            //1. get category_id
            String category_id = (String) providers.visibleItems.get(position).get("is_category");
            if (category_id.equalsIgnoreCase("1")) {
                category_id = (String) providers.visibleItems.get(position).get("category_id");

                //get the data item index from dataSource
                int i = 0;
                // This search matches the first entry of any kind carrying the category_id, not
                // only rows whose is_category is "1".
                for (HashMap<String, String> item : providers.dataItems) {
                    String catId = item.get("category_id");
                    if (catId.equalsIgnoreCase(category_id)) {
                        break;
                    }
                    i++;
                }

                DebugLog.logError("error", "category_id id " + category_id + " index in dataSource " + i);
                // Expanded state is read from the dataItems entry found above rather than from the
                // visible row.
                String show_providers = (String) providers.dataItems.get(i).get("show_providers");

                //now close the category if open it
                HashMap<String, String> item = new HashMap<String, String>();
                //we need to collapse the record
                if (show_providers.equalsIgnoreCase("1")) {
                    //it is expandable category, we now need to collapse it
                    DebugLog.logError("error", "collapsable category id " + category_id);
                    // The replacement map carries only category_id, category_name and count plus
                    // the two fixed flags, so any other key on the original entry is dropped.
                    item.put("category_id", providers.dataItems.get(i).get("category_id"));
                    item.put("category_name", providers.dataItems.get(i).get("category_name"));
                    item.put("count", providers.dataItems.get(i).get("count"));
                    item.put("show_providers", "0");
                    item.put("is_category", "1");

                    // The entry is swapped at the same index and its count is copied, so the block
                    // layout used by onItemDrop still holds.
                    providers.dataItems.set(i, item);
                    // Refiltering and refreshing happen only when a collapse actually occurred;
                    // dragging an already collapsed category triggers no refresh.
                    providers.filterProviders();
                    providers.adapter.notifyDataSetChanged();
                    providers.tracker.runGarbageCollection();
                }
            }
        }
        DebugLog.logError("onItemDrag", "end");
    }
}
