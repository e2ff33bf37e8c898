package it.renvivik.filmer;

public final class R {

    private R() {
    }

    public static final class color {
        public static int black = 2131034145;
        public static int card_stroke_selector = 2131034156;
        public static int colorBackground = 2131034161;
        public static int colorError = 2131034162;
        public static int colorOnBackground = 2131034163;
        public static int colorOnError = 2131034164;
        public static int colorOnPrimary = 2131034165;
        public static int colorOnSecondary = 2131034166;
        public static int colorOnSurface = 2131034167;
        public static int colorPrimary = 2131034168;
        public static int colorPrimaryVariant = 2131034169;
        public static int colorSecondary = 2131034170;
        public static int colorSecondaryVariant = 2131034171;
        public static int colorSurface = 2131034172;
        public static int darkRed = 2131034184;
        public static int ic_banner_btv = 2131034251;
        public static int ic_launcher_background = 2131034252;
        public static int red = 2131035130;
        public static int white = 2131035146;
        public static int yellow_100 = 2131035147;
        public static int yellow_200 = 2131035148;
        public static int yellow_50 = 2131035149;
        public static int yellow_500 = 2131035150;
        public static int yellow_700 = 2131035151;
        public static int yellow_800 = 2131035152;

        private color() {
        }
    }

    public static final class dimen {
        public static int grid_spacing = 2131099880;
        public static int indicator_margin = 2131099888;
        public static int indicator_size = 2131099889;
        public static int medium_padding = 2131100566;
        public static int movie_poster_height = 2131100692;
        public static int movie_poster_width = 2131100693;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int baseline_send_24 = 2131165329;
        public static int bg_message_input = 2131165330;
        public static int circle_background = 2131165340;
        public static int fade_left = 2131165379;
        public static int fade_right = 2131165380;
        public static int gradient_bottom_scrim = 2131165383;
        public static int ic_account_circle_24 = 2131165384;
        public static int ic_arrow_back = 2131165385;
        public static int ic_avatar_placeholder = 2131165387;
        public static int ic_banner_ftv = 2131165388;
        public static int ic_dashboard_black_24dp = 2131165397;
        public static int ic_home_black_24dp = 2131165400;
        public static int ic_indicator_selected = 2131165401;
        public static int ic_indicator_unselected = 2131165402;
        public static int ic_launcher_background = 2131165404;
        public static int ic_launcher_foreground = 2131165405;
        public static int ic_menu = 2131165409;
        public static int ic_profile = 2131165416;
        public static int ic_search = 2131165417;
        public static int ic_send_24 = 2131165419;
        public static int icon_add_circle = 2131165420;
        public static int icon_bookmark = 2131165421;
        public static int icon_bookmark_add = 2131165422;
        public static int icon_bookmark_remove = 2131165423;
        public static int icon_chat = 2131165424;
        public static int icon_comment = 2131165425;
        public static int icon_logout = 2131165426;
        public static int icon_share = 2131165427;
        public static int icon_web = 2131165428;
        public static int movie_message_background = 2131165586;
        public static int placeholder = 2131165641;
        public static int player_menu_button = 2131165642;
        public static int poster_placeholder = 2131165643;
        public static int rounded_corners = 2131165644;
        public static int rounded_edittext_background = 2131165645;
        public static int rounded_image = 2131165646;
        public static int search_tv_selector = 2131165647;

        private drawable() {
        }
    }

    public static final class id {
        public static int actorsText = 2131296327;
        public static int app_bar = 2131296349;
        public static int applyFiltersButton = 2131296350;
        public static int authLayout = 2131296354;
        public static int authorText = 2131296355;
        public static int avatarImage = 2131296363;
        public static int bannerViewPager = 2131296365;
        public static int banner_content_container = 2131296366;
        public static int btnCreateDialog = 2131296383;
        public static int btnNewDialog = 2131296384;
        public static int btnSend = 2131296385;
        public static int btnSubmit = 2131296386;
        public static int btnWatchMovie = 2131296387;
        public static int categoryAppBarLayout = 2131296394;
        public static int categoryBannerAdView = 2131296395;
        public static int categoryContainer = 2131296396;
        public static int categoryRecyclerView = 2131296397;
        public static int categoryTitle = 2131296398;
        public static int categoryToolbarAdContainer = 2131296399;
        public static int categoryTopAppBar = 2131296400;
        public static int chatsList = 2131296409;
        public static int chipUnread = 2131296412;
        public static int collapsing_toolbar = 2131296422;
        public static int commentField = 2131296423;
        public static int commentInput = 2131296424;
        public static int commentText = 2131296425;
        public static int commentsButton = 2131296426;
        public static int commentsList = 2131296427;
        public static int container = 2131296431;
        public static int copyright = 2131296437;
        public static int countrySpinner = 2131296440;
        public static int createOrderButton = 2131296442;
        public static int cursorLayout = 2131296444;
        public static int dateText = 2131296449;
        public static int durationText = 2131296500;
        public static int editExtraInfo = 2131296506;
        public static int editFilmName = 2131296507;
        public static int editKinopoiskLink = 2131296508;
        public static int editYear = 2131296509;
        public static int emailInput = 2131296513;
        public static int emptyText = 2131296515;
        public static int emptyView = 2131296516;
        public static int etMessageInput = 2131296523;
        public static int etRecipientName = 2131296524;
        public static int favoriteButton = 2131296530;
        public static int filmCountryText = 2131296537;
        public static int filtersLayout = 2131296538;
        public static int fullStoryText = 2131296551;
        public static int fullnameInput = 2131296552;
        public static int fullnameText = 2131296553;
        public static int genreSpinner = 2131296555;
        public static int genresText = 2131296556;
        public static int groupText = 2131296563;
        public static int guestLayout = 2131296567;
        public static int imagePoster = 2131296588;
        public static int ivAvatar = 2131296620;
        public static int ivBannerImage = 2131296621;
        public static int ivMoviePoster = 2131296622;
        public static int llMovieShare = 2131296637;
        public static int loginButton = 2131296641;
        public static int logoutButton = 2131296642;
        public static int menuButton = 2131296675;
        public static int messagesButton = 2131296677;
        public static int mobile_navigation = 2131296680;
        public static int movieCardView = 2131296688;
        public static int moviePoster = 2131296689;
        public static int movieRecycler = 2131296690;
        public static int movieTitle = 2131296691;
        public static int movie_poster = 2131296692;
        public static int nativeAdView = 2131296720;
        public static int nav_host_fragment_activity_main = 2131296722;
        public static int nav_view = 2131296724;
        public static int nav_view_side = 2131296725;
        public static int navigation_categories = 2131296734;
        public static int navigation_home = 2131296736;
        public static int navigation_profile = 2131296739;
        public static int navigation_search = 2131296740;
        public static int newsAppBarLayout = 2131296744;
        public static int newsBannerAdView = 2131296745;
        public static int newsToolbarAdContainer = 2131296746;
        public static int newsTopAppBar = 2131296747;
        public static int orderButton = 2131296777;
        public static int originalTitleText = 2131296778;
        public static int passwordInput = 2131296790;
        public static int posterImage = 2131296800;
        public static int ratingText = 2131296808;
        public static int recentTitle = 2131296812;
        public static int recyclerView = 2131296814;
        public static int registerButton = 2131296816;
        public static int resetFiltersButton = 2131296818;
        public static int root = 2131296827;
        public static int root_layout = 2131296828;
        public static int rvDialogs = 2131296833;
        public static int rvMessages = 2131296834;
        public static int searchAppBar = 2131296845;
        public static int searchBannerAdView = 2131296846;
        public static int searchInput = 2131296847;
        public static int searchLayout = 2131296848;
        public static int searchRecycler = 2131296849;
        public static int searchToolbarAdContainer = 2131296850;
        public static int searchTopAppBar = 2131296851;
        public static int shareButton = 2131296865;
        public static int swipeRefreshLayout = 2131296911;
        public static int textDescription = 2131296932;
        public static int textExtraInfo = 2131296934;
        public static int textFilmName = 2131296935;
        public static int textRating = 2131296936;
        public static int textStatus = 2131296940;
        public static int textTitle = 2131296941;
        public static int textYear = 2131296943;
        public static int textYearGenres = 2131296944;
        public static int titleText = 2131296959;
        public static int toolbar = 2131296962;
        public static int topAppBar = 2131296967;
        public static int tvDate = 2131296984;
        public static int tvInterlocutorName = 2131296985;
        public static int tvLastMessage = 2131296986;
        public static int tvMessageText = 2131296987;
        public static int tvMessageTime = 2131296988;
        public static int tvMovieDescription = 2131296989;
        public static int tvMovieTitle = 2131296990;
        public static int tvMovieYear = 2131296991;
        public static int usernameInput = 2131296997;
        public static int usernameText = 2131296998;
        public static int vozrastText = 2131297017;
        public static int watchButton = 2131297019;
        public static int watchedRecyclerView = 2131297020;
        public static int webView = 2131297021;
        public static int yearFromSpinner = 2131297032;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_banner_details = 2131492892;
        public static int activity_chats = 2131492893;
        public static int activity_comments = 2131492894;
        public static int activity_dialog = 2131492896;
        public static int activity_favorite = 2131492897;
        public static int activity_login = 2131492898;
        public static int activity_main = 2131492899;
        public static int activity_messages = 2131492900;
        public static int activity_movie_detail = 2131492901;
        public static int activity_my_orders = 2131492902;
        public static int activity_new_dialog = 2131492903;
        public static int activity_new_order = 2131492904;
        public static int activity_player = 2131492905;
        public static int activity_register = 2131492906;
        public static int activity_select_user_to_send = 2131492907;
        public static int fragment_category = 2131492933;
        public static int fragment_news = 2131492934;
        public static int fragment_profile = 2131492935;
        public static int fragment_search = 2131492936;
        public static int item_banner = 2131492939;
        public static int item_category_slider = 2131492940;
        public static int item_comment = 2131492941;
        public static int item_dialog = 2131492942;
        public static int item_message_in = 2131492943;
        public static int item_message_out = 2131492944;
        public static int item_movie = 2131492945;
        public static int item_movie_horizontal = 2131492946;
        public static int item_movie_recent = 2131492947;
        public static int item_order = 2131492948;
        public static int item_poster = 2131492949;
        public static int item_search_movie = 2131492950;
        public static int layout_search_filters = 2131492951;

        private layout() {
        }
    }

    public static final class menu {
        public static int bottom_nav_menu = 2131623936;

        private menu() {
        }
    }

    public static final class mipmap {
        public static int ic_banner = 2131689472;
        public static int ic_launcher = 2131689473;
        public static int ic_launcher_round = 2131689474;

        private mipmap() {
        }
    }

    public static final class navigation {
        public static int mobile_navigation = 2131755008;

        private navigation() {
        }
    }

    public static final class string {
        public static int app_name = 2131951649;
        public static int long_label_player = 2131951720;
        public static int search = 2131951881;
        public static int short_label_player = 2131951886;
        public static int title_dashboard = 2131951892;
        public static int title_home = 2131951893;
        public static int title_notifications = 2131951894;
        public static int title_search = 2131951895;

        private string() {
        }
    }

    public static final class style {
        public static int SubtitleTextAppearance = 2132017682;
        public static int Theme_Filmer = 2132017862;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2132148224;
        public static int data_extraction_rules = 2132148225;
        public static int network_security_config = 2132148232;
        public static int shortcuts = 2132148233;

        private xml() {
        }
    }
}
