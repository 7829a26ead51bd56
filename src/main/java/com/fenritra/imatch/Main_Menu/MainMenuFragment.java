/*
 * Hosts five tab pages in a pager and changes pages only through its tab handlers. onCreateView
 * binds the views and wires each clickable row and button to a Click_ method. onActivityCreated
 * then builds ViewPagerAdapter, fills it in a fixed order that sets each page index, and acts once
 * on MainMenuActivity.action_type. Each Click_ method hides the keyboard, moves the pager, marks
 * one icon selected, shows one indicator view and records the attached page fragment in current.
 * Back presses go to the page fragment at the pager's current item, and activity results go to
 * current.
 */
package com.fenritra.imatch.Main_Menu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.fenritra.imatch.Chat.Chat_Activity;
import com.fenritra.imatch.Inbox.Inbox_F;
import com.fenritra.imatch.Main_Menu.RelateToFragment_OnBack.OnBackPressListener;
import com.fenritra.imatch.Main_Menu.RelateToFragment_OnBack.RootFragment;
import com.fenritra.imatch.MatchRate.Match_Rate;
import com.fenritra.imatch.Profile.Profile_F;
import com.fenritra.imatch.R;
import com.fenritra.imatch.Users.User_search_F;
import com.fenritra.imatch.UsersLikes.User_likes_F;

import java.util.ArrayList;
import java.util.List;

public class MainMenuFragment extends RootFragment implements View.OnClickListener {

    private ViewPagerAdapter adapter;
    View view;
    /**
     * Tab icons; after any Click_ method exactly one of the five is selected.
     */
    ImageView explore, search, matches, chats, profile;
    /**
     * Indicator views for the tabs; each Click_ method makes one VISIBLE and the rest INVISIBLE,
     * so their layout space is kept. Click_binder shows tsearch and Click_Search shows ttsearch.
     */
    View tsearch, ttsearch, tmatches, tchats, tprofile;
    RelativeLayout rexplore, rsearch, rmatches, rchats, rprofile;
    protected Custom_ViewPager pager;
    Context context;

    ImageButton profile_btn;
    ImageButton binder_btn;
    LinearLayout binder_btn_layout, star_btn_layout;
    ImageButton star_btn;

    ImageButton message_btn;

    /**
     * Page fragment recorded by the last tab change made while the adapter existed; it receives
     * forwarded activity results.
     */
    Fragment current;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field because every Click_ method passes it to hideKeyboardFrom for its window
        // token.
        view = inflater.inflate(R.layout.fragment_main_menu, container, false);

        context = getContext();

        explore = view.findViewById(R.id.explore);
        search = view.findViewById(R.id.search);
        matches = view.findViewById(R.id.matches);
        chats = view.findViewById(R.id.chat);
        profile = view.findViewById(R.id.profile);

        tsearch = view.findViewById(R.id.tsearch);
        ttsearch = view.findViewById(R.id.ttsearch);
        tmatches = view.findViewById(R.id.tmatches);
        tprofile = view.findViewById(R.id.tprofile);
        tchats = view.findViewById(R.id.tchats);


        rexplore = view.findViewById(R.id.rexplore);
        rexplore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Click_binder();
            }
        });

        rsearch = view.findViewById(R.id.rsearch);
        rsearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Click_Search();
            }
        });

        rmatches = view.findViewById(R.id.rmatches);
        rmatches.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Click_star();
            }
        });
        rprofile = view.findViewById(R.id.rprofile);
        rprofile.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Click_Profile();


            }
        });
        rchats = view.findViewById(R.id.rchats);
        rchats.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Click_message();

            }
        });

        pager = (Custom_ViewPager) view.findViewById(R.id.viewpager);
        // With five pages, a limit of 3 keeps every page within three positions of the current
        // one, so from page 0 pages 0 to 3 stay alive and page 4 is built only when reached.
        pager.setOffscreenPageLimit(3);
        pager.setPagingEnabled(false);

        // The root view and the buttons share onClick; an id with no case there is ignored.
        view.setOnClickListener(this);

        profile_btn = view.findViewById(R.id.profile_btn);
        profile_btn.setOnClickListener(this);

        binder_btn = view.findViewById(R.id.binder_btn);
        binder_btn.setOnClickListener(this);

        binder_btn_layout = view.findViewById(R.id.binder_btn_layout);
        binder_btn_layout.setOnClickListener(this);

        star_btn = view.findViewById(R.id.star_btn);
        star_btn_layout = view.findViewById(R.id.start_btn_layout);
        star_btn.setOnClickListener(this);
        star_btn_layout.setOnClickListener(this);

        message_btn = view.findViewById(R.id.message_btn);
        message_btn.setOnClickListener(this);

        // Runs before onActivityCreated creates the adapter, so it only sets icon and indicator
        // state and current stays null.
        Click_binder();

        return view;
    }

    /**
     * Shows page 2, Match_Rate in setupTabIcons order. current is looked up before the page
     * change, so it is null if page 2 has not been instantiated yet.
     */
    private void Click_Search() {
        hideKeyboardFrom(getActivity(), view);

        if (adapter != null) {
            current = adapter.getRegisteredFragment(2);
        }
        pager.setCurrentItem(2);
        profile.setSelected(false);
        search.setSelected(true);
        explore.setSelected(false);
        matches.setSelected(false);
        chats.setSelected(false);

        tprofile.setVisibility(View.INVISIBLE);
        tchats.setVisibility(View.INVISIBLE);
        tmatches.setVisibility(View.INVISIBLE);
        tsearch.setVisibility(View.INVISIBLE);
        ttsearch.setVisibility(View.VISIBLE);


        binder_btn_layout.setVisibility(View.VISIBLE);
        star_btn_layout.setVisibility(View.VISIBLE);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.profile_btn:
                Click_Profile();
                break;

            case R.id.binder_btn_layout:
                Click_binder();
                break;

            // The button moves the pager to page 0 itself, and Click_binder then moves it there
            // again and updates the tab state.
            case R.id.binder_btn:
                pager.setCurrentItem(0);
                Click_binder();

                break;

            case R.id.start_btn_layout:
                Click_star();
                break;

            case R.id.star_btn:
                pager.setCurrentItem(1);
                Click_star();
                break;

            case R.id.message_btn:
                Click_message();
                break;

        }
    }

    /**
     * Shows page 4, the Profile_F instance kept in profile_f. current is looked up after the move.
     */
    public void Click_Profile() {
        hideKeyboardFrom(getActivity(), view);
        pager.setCurrentItem(4);
        profile.setSelected(true);
        explore.setSelected(false);
        matches.setSelected(false);
        search.setSelected(false);
        chats.setSelected(false);

        tprofile.setVisibility(View.VISIBLE);
        tchats.setVisibility(View.INVISIBLE);
        tmatches.setVisibility(View.INVISIBLE);
        tsearch.setVisibility(View.INVISIBLE);
        ttsearch.setVisibility(View.INVISIBLE);

        if (pager.getCurrentItem() == 1) {
            star_btn_layout.setVisibility(View.GONE);
        } else if (pager.getCurrentItem() == 2) {
            binder_btn_layout.setVisibility(View.GONE);
        }
        if (adapter != null) {
            current = adapter.getRegisteredFragment(4);
        }
    }

    /**
     * Shows page 0, User_search_F. It also restores both button layouts to VISIBLE, undoing any
     * GONE set by Click_Profile or Click_message.
     */
    public void Click_binder() {
        hideKeyboardFrom(getActivity(), view);

        pager.setCurrentItem(0);
        profile.setSelected(false);
        explore.setSelected(true);
        matches.setSelected(false);
        search.setSelected(false);
        chats.setSelected(false);

        tprofile.setVisibility(View.INVISIBLE);
        tchats.setVisibility(View.INVISIBLE);
        tmatches.setVisibility(View.INVISIBLE);
        tsearch.setVisibility(View.VISIBLE);
        ttsearch.setVisibility(View.INVISIBLE);


        binder_btn_layout.setVisibility(View.VISIBLE);
        star_btn_layout.setVisibility(View.VISIBLE);
        if (adapter != null) {
            current = adapter.getRegisteredFragment(0);
        }
    }

    /**
     * Shows page 1, User_likes_F. The pager moves after the visibility changes, and current is
     * looked up after the move.
     */
    public void Click_star() {
        hideKeyboardFrom(getActivity(), view);

        profile.setSelected(false);
        explore.setSelected(false);
        matches.setSelected(true);
        search.setSelected(false);
        chats.setSelected(false);

        tprofile.setVisibility(View.INVISIBLE);
        tchats.setVisibility(View.INVISIBLE);
        tmatches.setVisibility(View.VISIBLE);
        tsearch.setVisibility(View.INVISIBLE);
        ttsearch.setVisibility(View.INVISIBLE);


        binder_btn_layout.setVisibility(View.VISIBLE);
        star_btn_layout.setVisibility(View.VISIBLE);
        pager.setCurrentItem(1);
        if (adapter != null) {
            current = adapter.getRegisteredFragment(1);
        }
    }

    /**
     * Shows page 3, Inbox_F. As in Click_Search, current is looked up before the page change.
     */
    public void Click_message() {
        hideKeyboardFrom(getActivity(), view);

        if (adapter != null) {
            current = adapter.getRegisteredFragment(3);
        }
        pager.setCurrentItem(3);
        profile.setSelected(false);
        explore.setSelected(false);
        matches.setSelected(false);
        search.setSelected(false);
        chats.setSelected(true);

        tprofile.setVisibility(View.INVISIBLE);
        tchats.setVisibility(View.VISIBLE);
        tmatches.setVisibility(View.INVISIBLE);
        tsearch.setVisibility(View.INVISIBLE);
        ttsearch.setVisibility(View.INVISIBLE);

        if (pager.getCurrentItem() == 1) {

            star_btn_layout.setVisibility(View.GONE);

        } else if (pager.getCurrentItem() == 2) {

            binder_btn_layout.setVisibility(View.GONE);

        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle inState) {
        super.onActivityCreated(inState);
        // Built with the child fragment manager, so the pages are owned by this fragment and not
        // by the activity.
        adapter = new ViewPagerAdapter(getChildFragmentManager());
        pager.setAdapter(adapter);
        setupTabIcons();
    }

    @Override
    public boolean onBackPressed() {
        // Uses the pager's current item rather than current. It returns false when that page is
        // not registered yet, which leaves the back press to the caller.
        OnBackPressListener currentFragment = (OnBackPressListener) adapter.getRegisteredFragment(pager.getCurrentItem());
        if (currentFragment != null) {
            return currentFragment.onBackPressed();
        }

        return false;
    }

    public Profile_F profile_f;

    /**
     * The order of addFrag calls fixes indices 0 to 4, which the Click_ methods and onBackPressed
     * use as literals. Reordering the pages means changing those numbers too.
     */
    private void setupTabIcons() {
        profile_f = new Profile_F();
        adapter.addFrag(new User_search_F());


        adapter.addFrag(new User_likes_F(null, true));
        adapter.addFrag(new Match_Rate());
        adapter.addFrag(new Inbox_F());
        adapter.addFrag(profile_f);


        pager.setCurrentItem(0);
        // The adapter was attached while still empty, so the pager is told the count changed and
        // reads the five pages.
        adapter.notifyDataSetChanged();


        // "message" opens the inbox tab and pushes a chat screen; "match" only opens the inbox
        // tab. Any other value stays on page 0 without calling Click_binder, so current is not
        // updated.
        if (MainMenuActivity.action_type.equals("message")) {
            Click_message();
            chatFragment();
        } else if (MainMenuActivity.action_type.equals("match")) {
            Click_message();

        } else {
            pager.setCurrentItem(0);
        }
        // The action is taken once: this runs again when back returns to the menu.
        MainMenuActivity.action_type = "";


    }

    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        /**
         * FragmentPagerAdapter.instantiateItem can return a fragment the FragmentManager already
         * holds instead of the list entry, for example after recreation. The instance actually
         * attached is therefore recorded here by position. Only replaceFrag removes entries.
         */
        SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment) {
            mFragmentList.add(fragment);
        }

        /**
         * Swaps the fragment at the same index so other pages keep their positions. It also clears
         * the registered entry, so getRegisteredFragment returns null until that page is
         * instantiated again.
         */
        public void replaceFrag(int oldPos, Fragment frag) {
            registeredFragments.remove(oldPos);
            mFragmentList.remove(oldPos);
            mFragmentList.add(oldPos, frag);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            registeredFragments.put(position, fragment);
            return fragment;
        }

        /**
         * Returns null for any position the pager has not instantiated yet.
         */
        public Fragment getRegisteredFragment(int position) {
            return registeredFragments.get(position);
        }
    }


    /**
     * Opens a chat screen over the whole menu, using the receiver details held in static
     * MainMenuActivity fields.
     */
    public void chatFragment() {
        Chat_Activity chatFrag = new Chat_Activity();
        // Uses the activity's fragment manager to replace the R.id.MainMenuFragment container.
        // addToBackStack lets back pop the chat and return to the menu.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Enter and exit animations come first, then the ones played when the back stack pops.
        transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left, R.anim.in_from_left, R.anim.out_to_right);
        Bundle b = new Bundle();
        // The argument keys are read by Chat_Activity; is_match_exits is always false on this
        // path.
        b.putString("Sender_Id", MainMenuActivity.user_id);
        b.putString("Receiver_Id", MainMenuActivity.receiverid);
        b.putString("name", MainMenuActivity.title);
        b.putString("picture", MainMenuActivity.Receiver_pic);
        b.putBoolean("is_match_exits", false);
        chatFrag.setArguments(b);
        transaction.addToBackStack(null);
        transaction.replace(R.id.MainMenuFragment, chatFrag).commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // current stays null until a tab is selected after the pager adapter exists
        if (current != null) {
            current.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Static helper; the caller passes getActivity(), and flag 0 hides the keyboard without any
     * hide condition.
     */
    public static void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


}
