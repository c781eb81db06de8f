/*
 * Binds the fragment_dashboard layout to typed fields. inflate builds the view tree from that
 * layout and hands its root to bind. bind looks up each required child by resource ID, casts it to
 * its declared widget class and passes them all to the private constructor. The root must itself
 * be a DrawerLayout; it is stored both as rootView, which getRoot returns, and as the drawerLayout
 * field. Lookups run one after another in field order, and the first one that finds nothing ends
 * the chain with a NullPointerException naming that ID. A built instance holds fixed view
 * references and no other state.
 */
package com.quabebex.phone.clone.data.transfer.file.share.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.quabebex.phone.clone.data.transfer.file.share.R;

/**
 * Implements ViewBinding so code that accepts any binding can reach the root through getRoot. The
 * class is final and its constructor is private, so bind is the only way shown here to get an
 * instance.
 */
public final class FragmentDashboardBinding implements ViewBinding {
    /**
     * Each public final field below holds the view whose resource ID matches the field name; for
     * example, DesText holds the view found under R.id.DesText. Each is assigned once in the
     * constructor and cannot be reassigned, and callers read them directly with no getters.
     */
    public final TextView DesText;
    /**
     * Declared as TemplateView, so bind casts the view found under R.id.adNative to that class. A
     * layout element of any other class makes the cast throw ClassCastException before a binding
     * is returned.
     */
    public final TemplateView adNative;
    public final ImageView adfreeImg;
    /**
     * btnFaq, btnHistory and btnHowToUse are ConstraintLayout containers rather than Button
     * widgets. bind only looks them up, and this class sets no listeners on them or on any other
     * field.
     */
    public final ConstraintLayout btnFaq;
    public final ConstraintLayout btnHistory;
    public final ConstraintLayout btnHowToUse;
    /**
     * circularProgressContainer and circularProgressStorage are two separate lookups by two IDs.
     * Nothing here checks that one sits inside the other; that is decided by the layout alone.
     */
    public final FrameLayout circularProgressContainer;
    public final CircularProgressIndicator circularProgressStorage;
    /**
     * Not looked up like the other fields. bind casts the root view itself to DrawerLayout, so
     * this field and the private rootView field refer to the same object.
     */
    public final DrawerLayout drawerLayout;
    /**
     * Typed as plain View, so bind takes whatever it finds under R.id.footerSeparator without a
     * cast. Any view class is accepted there, and only a missing ID can fail.
     */
    public final View footerSeparator;
    public final ImageView imageView14;
    public final ImageView imageView15;
    public final ImageView ivDataTransfer;
    public final ImageView ivFaq;
    public final ImageView ivHistory;
    public final ImageView ivHowToUse;
    public final ImageView ivPC;
    public final ImageView ivQrMenu;
    public final ImageView ivShare;
    public final ConstraintLayout lyBar;
    public final ConstraintLayout lyButtons;
    /**
     * Field types differ among names with the same prefix. lyDataTransfer, lyStorage and
     * lyTransferToPC are MaterialCardView, while lyBar, lyButtons, lyInvite and lyOffer are
     * ConstraintLayout. Changing a view's class in the layout means changing both the field type
     * here and the matching cast in bind.
     */
    public final MaterialCardView lyDataTransfer;
    public final ConstraintLayout lyInvite;
    public final ConstraintLayout lyOffer;
    public final MaterialCardView lyStorage;
    public final MaterialCardView lyTransferToPC;
    /**
     * The only ImageButton field. The cast in bind rejects a plain ImageView under R.id.menubtn,
     * because ImageButton is a subclass of ImageView, not the other way round.
     */
    public final ImageButton menubtn;
    /**
     * A TextView, so bind expects a TextView or a subclass of it under R.id.nativeAdLoader.
     */
    public final TextView nativeAdLoader;
    public final ConstraintLayout navContainer;
    /**
     * A Material NavigationView. The cast in bind ties this ID to that class, so replacing it in
     * the layout with another container makes bind throw ClassCastException.
     */
    public final NavigationView navigationView;
    /**
     * A LottieAnimationView from the Lottie library, bound like any other view. This class neither
     * loads nor starts an animation on it.
     */
    public final LottieAnimationView premium;
    /**
     * progressStorage is a LinearProgressIndicator and circularProgressStorage is a
     * CircularProgressIndicator. They are two distinct views with two distinct IDs, and neither is
     * derived from the other here.
     */
    public final LinearProgressIndicator progressStorage;
    /**
     * receivebtn and sendbtn are MaterialCardView, not Button. Any click handling has to be
     * attached by the caller through these fields.
     */
    public final MaterialCardView receivebtn;
    public final MaterialCardView sendbtn;
    public final LinearLayout textContainer;
    /**
     * The TextView fields from here on are declared in the same order that bind checks them. When
     * several are absent, the earliest one in this order is the ID named in the error.
     */
    public final TextView tvAvailableLabel;
    public final TextView tvAvailableSize;
    public final TextView tvAvailableUnit;
    public final TextView tvBottom;
    public final TextView tvBottomSpace;
    public final TextView tvDes;
    public final TextView tvOption;
    public final TextView tvPlanName;
    public final TextView tvPlanPrice;
    public final TextView tvReceive;
    public final TextView tvSavedPath;
    public final TextView tvSend;
    public final TextView tvTitle;
    public final TextView tvTop;
    public final TextView tvTopFaq;
    public final TextView tvTopHistory;
    public final TextView tvTopHowToUse;
    public final TextView tvTopShare;
    public final TextView tvTopSpace;
    public final TextView tvTransferToPC;

    /**
     * Private, so instances come only from bind, which passes every view argument after its null
     * check. The first parameter is the root, and the drawerLayout parameter receives the very
     * same object.
     */
    private FragmentDashboardBinding(DrawerLayout rootView, TextView DesText, TemplateView adNative, ImageView adfreeImg, ConstraintLayout btnFaq, ConstraintLayout btnHistory, ConstraintLayout btnHowToUse, FrameLayout circularProgressContainer, CircularProgressIndicator circularProgressStorage, DrawerLayout drawerLayout, View footerSeparator, ImageView imageView14, ImageView imageView15, ImageView ivDataTransfer, ImageView ivFaq, ImageView ivHistory, ImageView ivHowToUse, ImageView ivPC, ImageView ivQrMenu, ImageView ivShare, ConstraintLayout lyBar, ConstraintLayout lyButtons, MaterialCardView lyDataTransfer, ConstraintLayout lyInvite, ConstraintLayout lyOffer, MaterialCardView lyStorage, MaterialCardView lyTransferToPC, ImageButton menubtn, TextView nativeAdLoader, ConstraintLayout navContainer, NavigationView navigationView, LottieAnimationView premium, LinearProgressIndicator progressStorage, MaterialCardView receivebtn, MaterialCardView sendbtn, LinearLayout textContainer, TextView tvAvailableLabel, TextView tvAvailableSize, TextView tvAvailableUnit, TextView tvBottom, TextView tvBottomSpace, TextView tvDes, TextView tvOption, TextView tvPlanName, TextView tvPlanPrice, TextView tvReceive, TextView tvSavedPath, TextView tvSend, TextView tvTitle, TextView tvTop, TextView tvTopFaq, TextView tvTopHistory, TextView tvTopHowToUse, TextView tvTopShare, TextView tvTopSpace, TextView tvTransferToPC) {
        // Stored first; getRoot returns this field, so it is the view that was produced by inflate
        // or handed to bind.
        this.rootView = rootView;
        this.DesText = DesText;
        this.adNative = adNative;
        this.adfreeImg = adfreeImg;
        this.btnFaq = btnFaq;
        this.btnHistory = btnHistory;
        this.btnHowToUse = btnHowToUse;
        this.circularProgressContainer = circularProgressContainer;
        this.circularProgressStorage = circularProgressStorage;
        // Gets the same reference as rootView, because bind passes its drawerLayout local in both
        // positions.
        this.drawerLayout = drawerLayout;
        this.footerSeparator = footerSeparator;
        this.imageView14 = imageView14;
        this.imageView15 = imageView15;
        this.ivDataTransfer = ivDataTransfer;
        this.ivFaq = ivFaq;
        this.ivHistory = ivHistory;
        this.ivHowToUse = ivHowToUse;
        this.ivPC = ivPC;
        this.ivQrMenu = ivQrMenu;
        this.ivShare = ivShare;
        this.lyBar = lyBar;
        this.lyButtons = lyButtons;
        this.lyDataTransfer = lyDataTransfer;
        this.lyInvite = lyInvite;
        this.lyOffer = lyOffer;
        this.lyStorage = lyStorage;
        this.lyTransferToPC = lyTransferToPC;
        this.menubtn = menubtn;
        this.nativeAdLoader = nativeAdLoader;
        this.navContainer = navContainer;
        this.navigationView = navigationView;
        this.premium = premium;
        this.progressStorage = progressStorage;
        this.receivebtn = receivebtn;
        this.sendbtn = sendbtn;
        this.textContainer = textContainer;
        this.tvAvailableLabel = tvAvailableLabel;
        this.tvAvailableSize = tvAvailableSize;
        this.tvAvailableUnit = tvAvailableUnit;
        this.tvBottom = tvBottom;
        this.tvBottomSpace = tvBottomSpace;
        this.tvDes = tvDes;
        this.tvOption = tvOption;
        this.tvPlanName = tvPlanName;
        this.tvPlanPrice = tvPlanPrice;
        this.tvReceive = tvReceive;
        this.tvSavedPath = tvSavedPath;
        this.tvSend = tvSend;
        this.tvTitle = tvTitle;
        this.tvTop = tvTop;
        this.tvTopFaq = tvTopFaq;
        this.tvTopHistory = tvTopHistory;
        this.tvTopHowToUse = tvTopHowToUse;
        this.tvTopShare = tvTopShare;
        this.tvTopSpace = tvTopSpace;
        // Last of the one-to-one assignments. Each parameter is copied into the public field of
        // the same name with no checks here, since bind has already rejected null views before
        // calling.
        this.tvTransferToPC = tvTransferToPC;
    }

    /**
     * Narrows ViewBinding.getRoot from View to DrawerLayout, so callers get the drawer API without
     * a cast. It returns the root that was given to bind and creates no view.
     */
    @Override // androidx.viewbinding.ViewBinding
    public DrawerLayout getRoot() {
        return this.rootView;
    }

    /**
     * Declared after its uses in the constructor and getRoot, which Java allows for fields. It is
     * private, so getRoot is the only way to read the root through this field; the same object is
     * also public as drawerLayout.
     */
    private final DrawerLayout rootView;

    /**
     * Shortcut with no parent and no attaching. With a null parent the inflater builds no
     * LayoutParams from the root's layout attributes, so the caller or the view's later parent
     * must supply them.
     */
    public static FragmentDashboardBinding inflate(LayoutInflater inflater) {
        // Passing false means the null parent is never used, so this overload never reaches the
        // addView call.
        return inflate(inflater, null, false);
    }

    /**
     * Inflates the layout, optionally adds it to parent, and then binds. When attachToParent is
     * true, parent must be non-null, because parent.addView is called on it directly.
     */
    public static FragmentDashboardBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is fixed to false even when attachToParent is true. parent then only
        // supplies the LayoutParams type for the root, the addView below does the attaching, and
        // the value returned is the inflated root itself rather than parent.
        View root = inflater.inflate(R.layout.fragment_dashboard, parent, false);
        if (attachToParent) {
            // The view is added before bind runs. If bind then throws, root stays attached to
            // parent and no binding is returned.
            parent.addView(root);
        }
        // Hands off to bind, which can throw NullPointerException for a missing child or
        // ClassCastException for a child or root of the wrong class.
        return bind(root);
    }

    /**
     * Works on any view tree whose root is a DrawerLayout holding every ID looked up below, not
     * only one made by inflate.
     */
    public static FragmentDashboardBinding bind(View rootView) {
        // id holds the ID currently being looked up. When a check fails, control falls out of all
        // the nested ifs with id still set to that ID, and the code after the nest uses it to
        // build the error message.
        int id = R.id.DesText;
        // findChildViewById returns a View or null. The cast runs before the null check and a null
        // passes any cast. So a missing view reaches the check below, while a view of the wrong
        // class throws ClassCastException right here.
        TextView DesText = (TextView) ViewBindings.findChildViewById(rootView, id);
        // Each check wraps the next lookup, so control reaches the constructor call only when
        // every lookup succeeds. Any null skips straight past the outermost closing brace.
        if (DesText != null) {
            id = R.id.adNative;
            TemplateView adNative = (TemplateView) ViewBindings.findChildViewById(rootView, id);
            if (adNative != null) {
                id = R.id.adfreeImg;
                ImageView adfreeImg = (ImageView) ViewBindings.findChildViewById(rootView, id);
                if (adfreeImg != null) {
                    id = R.id.btnFaq;
                    // Worked case: if the layout lacks btnFaq, the three lookups above succeed and
                    // id is set to R.id.btnFaq. The lookup here returns null and the check below
                    // fails. The error then names btnFaq, and no later lookup is attempted.
                    ConstraintLayout btnFaq = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                    if (btnFaq != null) {
                        id = R.id.btnHistory;
                        ConstraintLayout btnHistory = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                        if (btnHistory != null) {
                            id = R.id.btnHowToUse;
                            ConstraintLayout btnHowToUse = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                            if (btnHowToUse != null) {
                                id = R.id.circularProgressContainer;
                                FrameLayout circularProgressContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
                                if (circularProgressContainer != null) {
                                    id = R.id.circularProgressStorage;
                                    CircularProgressIndicator circularProgressStorage = (CircularProgressIndicator) ViewBindings.findChildViewById(rootView, id);
                                    if (circularProgressStorage != null) {
                                        // The root itself is cast, not searched for. This runs
                                        // only after the first eight lookups succeed, so a root of
                                        // the wrong class throws ClassCastException here. If one
                                        // of those eight views is missing, the
                                        // NullPointerException at the end is thrown instead. id is
                                        // not changed by this step.
                                        DrawerLayout drawerLayout = (DrawerLayout) rootView;
                                        id = R.id.footerSeparator;
                                        // No cast here because the field type is View, so only the
                                        // null check can fail for footerSeparator.
                                        View footerSeparator = ViewBindings.findChildViewById(rootView, id);
                                        if (footerSeparator != null) {
                                            id = R.id.imageView14;
                                            ImageView imageView14 = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                            if (imageView14 != null) {
                                                id = R.id.imageView15;
                                                ImageView imageView15 = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                if (imageView15 != null) {
                                                    id = R.id.ivDataTransfer;
                                                    ImageView ivDataTransfer = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                    if (ivDataTransfer != null) {
                                                        id = R.id.ivFaq;
                                                        ImageView ivFaq = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                        if (ivFaq != null) {
                                                            id = R.id.ivHistory;
                                                            ImageView ivHistory = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                            if (ivHistory != null) {
                                                                id = R.id.ivHowToUse;
                                                                ImageView ivHowToUse = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                                if (ivHowToUse != null) {
                                                                    id = R.id.ivPC;
                                                                    ImageView ivPC = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                                    if (ivPC != null) {
                                                                        id = R.id.ivQrMenu;
                                                                        ImageView ivQrMenu = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                                        if (ivQrMenu != null) {
                                                                            id = R.id.ivShare;
                                                                            ImageView ivShare = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                                                            if (ivShare != null) {
                                                                                id = R.id.lyBar;
                                                                                // Lookups do not depend on one another, and nothing
                                                                                // ties lyBar to lyButtons or to any view found
                                                                                // earlier. Reordering these steps changes only which
                                                                                // ID is reported when several are missing.
                                                                                ConstraintLayout lyBar = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                if (lyBar != null) {
                                                                                    id = R.id.lyButtons;
                                                                                    ConstraintLayout lyButtons = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                    if (lyButtons != null) {
                                                                                        id = R.id.lyDataTransfer;
                                                                                        MaterialCardView lyDataTransfer = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
                                                                                        if (lyDataTransfer != null) {
                                                                                            id = R.id.lyInvite;
                                                                                            ConstraintLayout lyInvite = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                            if (lyInvite != null) {
                                                                                                id = R.id.lyOffer;
                                                                                                ConstraintLayout lyOffer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                                if (lyOffer != null) {
                                                                                                    id = R.id.lyStorage;
                                                                                                    MaterialCardView lyStorage = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
                                                                                                    if (lyStorage != null) {
                                                                                                        id = R.id.lyTransferToPC;
                                                                                                        MaterialCardView lyTransferToPC = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
                                                                                                        if (lyTransferToPC != null) {
                                                                                                            id = R.id.menubtn;
                                                                                                            ImageButton menubtn = (ImageButton) ViewBindings.findChildViewById(rootView, id);
                                                                                                            if (menubtn != null) {
                                                                                                                id = R.id.nativeAdLoader;
                                                                                                                TextView nativeAdLoader = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                if (nativeAdLoader != null) {
                                                                                                                    id = R.id.navContainer;
                                                                                                                    // navContainer and navigationView are found
                                                                                                                    // separately by their own IDs. bind does not check
                                                                                                                    // that one contains the other.
                                                                                                                    ConstraintLayout navContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                                                    if (navContainer != null) {
                                                                                                                        id = R.id.navigationView;
                                                                                                                        NavigationView navigationView = (NavigationView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                        if (navigationView != null) {
                                                                                                                            id = R.id.premium;
                                                                                                                            LottieAnimationView premium = (LottieAnimationView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                            if (premium != null) {
                                                                                                                                id = R.id.progressStorage;
                                                                                                                                LinearProgressIndicator progressStorage = (LinearProgressIndicator) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                if (progressStorage != null) {
                                                                                                                                    id = R.id.receivebtn;
                                                                                                                                    MaterialCardView receivebtn = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                    if (receivebtn != null) {
                                                                                                                                        id = R.id.sendbtn;
                                                                                                                                        MaterialCardView sendbtn = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                        if (sendbtn != null) {
                                                                                                                                            id = R.id.textContainer;
                                                                                                                                            // textContainer must be a LinearLayout or a subclass
                                                                                                                                            // of it. A ConstraintLayout or any other group under
                                                                                                                                            // that ID fails the cast.
                                                                                                                                            LinearLayout textContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                            if (textContainer != null) {
                                                                                                                                                id = R.id.tvAvailableLabel;
                                                                                                                                                // Every remaining lookup casts to TextView. Any
                                                                                                                                                // TextView subclass found under these IDs passes;
                                                                                                                                                // for example, a Button would be accepted.
                                                                                                                                                TextView tvAvailableLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                if (tvAvailableLabel != null) {
                                                                                                                                                    id = R.id.tvAvailableSize;
                                                                                                                                                    TextView tvAvailableSize = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                    if (tvAvailableSize != null) {
                                                                                                                                                        id = R.id.tvAvailableUnit;
                                                                                                                                                        TextView tvAvailableUnit = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                        if (tvAvailableUnit != null) {
                                                                                                                                                            id = R.id.tvBottom;
                                                                                                                                                            TextView tvBottom = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                            if (tvBottom != null) {
                                                                                                                                                                id = R.id.tvBottomSpace;
                                                                                                                                                                TextView tvBottomSpace = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                if (tvBottomSpace != null) {
                                                                                                                                                                    id = R.id.tvDes;
                                                                                                                                                                    TextView tvDes = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                    if (tvDes != null) {
                                                                                                                                                                        id = R.id.tvOption;
                                                                                                                                                                        TextView tvOption = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                        if (tvOption != null) {
                                                                                                                                                                            id = R.id.tvPlanName;
                                                                                                                                                                            TextView tvPlanName = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                            if (tvPlanName != null) {
                                                                                                                                                                                id = R.id.tvPlanPrice;
                                                                                                                                                                                TextView tvPlanPrice = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                if (tvPlanPrice != null) {
                                                                                                                                                                                    id = R.id.tvReceive;
                                                                                                                                                                                    TextView tvReceive = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                    if (tvReceive != null) {
                                                                                                                                                                                        id = R.id.tvSavedPath;
                                                                                                                                                                                        TextView tvSavedPath = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                        if (tvSavedPath != null) {
                                                                                                                                                                                            id = R.id.tvSend;
                                                                                                                                                                                            TextView tvSend = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                            if (tvSend != null) {
                                                                                                                                                                                                id = R.id.tvTitle;
                                                                                                                                                                                                TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                if (tvTitle != null) {
                                                                                                                                                                                                    id = R.id.tvTop;
                                                                                                                                                                                                    TextView tvTop = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                    if (tvTop != null) {
                                                                                                                                                                                                        id = R.id.tvTopFaq;
                                                                                                                                                                                                        TextView tvTopFaq = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                        if (tvTopFaq != null) {
                                                                                                                                                                                                            id = R.id.tvTopHistory;
                                                                                                                                                                                                            TextView tvTopHistory = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                            if (tvTopHistory != null) {
                                                                                                                                                                                                                id = R.id.tvTopHowToUse;
                                                                                                                                                                                                                TextView tvTopHowToUse = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                                if (tvTopHowToUse != null) {
                                                                                                                                                                                                                    id = R.id.tvTopShare;
                                                                                                                                                                                                                    TextView tvTopShare = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                                    if (tvTopShare != null) {
                                                                                                                                                                                                                        id = R.id.tvTopSpace;
                                                                                                                                                                                                                        TextView tvTopSpace = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                                        if (tvTopSpace != null) {
                                                                                                                                                                                                                            id = R.id.tvTransferToPC;
                                                                                                                                                                                                                            // Final lookup: tvTransferToPC is the 54th view
                                                                                                                                                                                                                            // found by ID. Together with the root cast, that
                                                                                                                                                                                                                            // fills all 55 public fields.
                                                                                                                                                                                                                            TextView tvTransferToPC = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                                            if (tvTransferToPC != null) {
                                                                                                                                                                                                                                // Reached only when all 54 lookups returned
                                                                                                                                                                                                                                // non-null. drawerLayout is passed twice, first as
                                                                                                                                                                                                                                // the root and again for the drawerLayout field. The
                                                                                                                                                                                                                                // remaining arguments follow the field declaration
                                                                                                                                                                                                                                // order one to one.
                                                                                                                                                                                                                                return new FragmentDashboardBinding(drawerLayout, DesText, adNative, adfreeImg, btnFaq, btnHistory, btnHowToUse, circularProgressContainer, circularProgressStorage, drawerLayout, footerSeparator, imageView14, imageView15, ivDataTransfer, ivFaq, ivHistory, ivHowToUse, ivPC, ivQrMenu, ivShare, lyBar, lyButtons, lyDataTransfer, lyInvite, lyOffer, lyStorage, lyTransferToPC, menubtn, nativeAdLoader, navContainer, navigationView, premium, progressStorage, receivebtn, sendbtn, textContainer, tvAvailableLabel, tvAvailableSize, tvAvailableUnit, tvBottom, tvBottomSpace, tvDes, tvOption, tvPlanName, tvPlanPrice, tvReceive, tvSavedPath, tvSend, tvTitle, tvTop, tvTopFaq, tvTopHistory, tvTopHowToUse, tvTopShare, tvTopSpace, tvTransferToPC);
                                                                                                                                                                                                                            }
                                                                                                                                                                                                                        }
                                                                                                                                                                                                                    }
                                                                                                                                                                                                                }
                                                                                                                                                                                                            }
                                                                                                                                                                                                        }
                                                                                                                                                                                                    }
                                                                                                                                                                                                }
                                                                                                                                                                                            }
                                                                                                                                                                                        }
                                                                                                                                                                                    }
                                                                                                                                                                                }
                                                                                                                                                                            }
                                                                                                                                                                        }
                                                                                                                                                                    }
                                                                                                                                                                }
                                                                                                                                                            }
                                                                                                                                                        }
                                                                                                                                                    }
                                                                                                                                                }
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only by falling out of the nest, so id is the first ID that was not found.
        // getResourceName turns it into the full resource name in package:type/entry form; in the
        // btnFaq case the name ends in id/btnFaq.
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown instead of returning null, so callers never receive a partly filled binding.
        // concat appends the resource name to the fixed prefix to form the exception message.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
