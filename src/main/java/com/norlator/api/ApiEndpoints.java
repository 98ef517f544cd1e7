/*
 * Holds the client's shared settings as public static fields: two theme colors, two feature flags,
 * a build number, an ownership flag, the web-service addresses and three web-page links. None of
 * the fields is final, so any code in the program can read or reassign them at run time, and all
 * readers share one value per class loader. The class has no methods and no constructor logic, so
 * nothing here sends a request or checks a value. The fields are plain data that other code picks
 * up by name.
 */
package com.norlator.api;

/**
 * Every field is static and the class keeps no instance state, so creating an instance adds
 * nothing and all access goes through the class name.
 */
public class ApiEndpoints {

    /**
     * Both colors are strings of '#' followed by six hex digits and start out equal. They are
     * separate fields, so reassigning one leaves the other unchanged.
     */
    public static String primaryColor   = "#202930";
    public static String secondaryColor = "#202930";

    /**
     * Both flags start false and nothing in this class reads them. A plain static field without
     * volatile does not guarantee that a write made on one thread is seen by another thread unless
     * some other synchronization orders the two.
     */
    public static boolean loggingEnabled = false;
    public static boolean offlineModeEnabled = false;

    /**
     * Kept as a String, not a number, so compareTo orders it as text. For example,
     * "1000".compareTo("385") is negative because '1' sorts before '3'. Parse both sides with
     * Integer.parseInt when build order matters.
     */
    public static String appBuildNumber = "385";

    /**
     * When true, only office profiles may edit the company name.
     */
    public static boolean officeOwnsCompany = false;

    /**
     * Each service address from here down to addListUrl is one absolute https literal: the same
     * base path followed by a script name ending in .php. The base is written out in every literal
     * rather than shared, so moving the service to another host or path means editing each field.
     */
    public static String loginUrl = "https://admin.backend.example/admin/app/webroot/webservices/clientappv9/login.php";

    public static String registerUrl = "https://admin.backend.example/admin/app/webroot/webservices/clientappv9/register.php";

    public static String searchOfficeAgentsUrl = "https://admin.backend.example/admin/app/webroot/webservices/clientappv9/search_office_agents.php";

    public static String viewVendorDetailsUrl = "https://admin.backend.example/admin/app/webroot/webservices/clientappv9/view_vendor_details.php";

    public static String userMessageUrl = "https://admin.backend.example/admin/app/webroot/webservices/clientappv9/user_message.php";

    public static String deleteUserMessageUrl = "https://admin.backend.example/admin/app/webroot/webservices/clientappv9/delete_user_message.php";

    public static String submitReferralUrl = "https://admin.backend.example/admin/app/webroot/webservices/clientappv9/submit_referral.php";

    public static String userLoginUrl = "https://admin.backend.example/admin/app/webroot/webservices/clientappv9/user_login.php";

    public static String forgotPasswordUrl = "https://admin.backend.example/admin/app/webroot/webservices/clientappv9/forgot_password.php";

    public static String userProvidersUrl = "https://admin.backend.example/admin/app/webroot/webservices/clientappv9/user_providers.php";

    public static String listIndustryUrl = "https://admin.backend.example/admin/app/webroot/webservices/clientappv9/list_industry.php";

    public static String listSubindustryUrl = "https://admin.backend.example/admin/app/webroot/webservices/clientappv9/list_subindustry.php";

    public static String listCountryUrl = "https://admin.backend.example/admin/app/webroot/webservices/clientappv9/list_country.php";

    public static String listStateUrl = "https://admin.backend.example/admin/app/webroot/webservices/clientappv9/list_state.php";

    public static String updateAddProviderUrl = "https://admin.backend.example/admin/app/webroot/webservices/clientappv9/update_add_provider.php";

    public static String deleteHideProviderUrl = "https://admin.backend.example/admin/app/webroot/webservices/clientappv9/delete_hide_provider.php";

    public static String viewStatUrl = "https://admin.backend.example/admin/app/webroot/webservices/clientappv9/view_stat.php";

    public static String listOfficeUrl = "https://admin.backend.example/admin/app/webroot/webservices/clientappv9/list_office.php";

    /**
     * The script name in this literal is update_laglng.php, which does not match the field name
     * letter for letter. An edit must keep the literal matching the path the server exposes, not
     * the field name.
     */
    public static String updateLatLngUrl = "https://admin.backend.example/admin/app/webroot/webservices/clientappv9/update_laglng.php";

    public static String viewDiscountsUrl = "https://admin.backend.example/admin/app/webroot/webservices/clientappv9/view_discounts.php";

    public static String lockProviderUrl = "https://admin.backend.example/admin/app/webroot/webservices/clientappv9/lock_provider.php";

    public static String profileViewUrl = "https://admin.backend.example/admin/app/webroot/webservices/clientappv9/profile_view.php";

    public static String profileUpdateUrl = "https://admin.backend.example/admin/app/webroot/webservices/clientappv9/profile_update.php";

    public static String savePictureUrl = "https://admin.backend.example/admin/app/webroot/webservices/clientappv9/savepicture.php";

    public static String createPasswordUrl = "https://admin.backend.example/admin/app/webroot/webservices/clientappv9/create_password.php";

    public static String viewProviderDetailsUrl = "https://admin.backend.example/admin/app/webroot/webservices/clientappv9/view_provider_details.php";

    public static String browseOfficeAgentsUrl = "https://admin.backend.example/admin/app/webroot/webservices/clientappv9/browse_office_agents.php";

    public static String recordActivityUrl = "https://admin.backend.example/admin/app/webroot/webservices/clientappv9/record_activity.php";

    public static String recordShareActivityUrl = "https://admin.backend.example/admin/app/webroot/webservices/clientappv9/record_share_activity.php";

    public static String promoteToContactsUrl = "https://admin.backend.example/admin/app/webroot/webservices/clientappv9/promote_to_contacts.php";

    public static String userSocialTokensUrl = "https://admin.backend.example/admin/app/webroot/webservices/clientappv9/user_social_tokens.php";

    public static String saveTokensUrl = "https://admin.backend.example/admin/app/webroot/webservices/clientappv9/save_tokens.php";

    public static String saveTwitterTokenUrl = "https://admin.backend.example/admin/app/webroot/webservices/clientappv9/save_twitter_token.php";

    public static String saveLinkedinTokenUrl = "https://admin.backend.example/admin/app/webroot/webservices/clientappv9/save_linkedin_token.php";

    public static String subscribePostUrl = "https://admin.backend.example/admin/app/webroot/webservices/clientappv9/subscribe_post.php";

    public static String promoteToContactsSendUrl = "https://admin.backend.example/admin/app/webroot/webservices/clientappv9/promote_to_contacts_send.php";

    public static String viewPastPreferredAgentsUrl = "https://admin.backend.example/admin/app/webroot/webservices/clientappv9/view_past_preferred_agents.php";

    public static String clientSignupUrl = "https://admin.backend.example/admin/app/webroot/webservices/clientappv9/client_signup.php";

    public static String validateInviteCodeUrl = "https://admin.backend.example/admin/app/webroot/webservices/clientappv9/validate_invite_code.php";

    public static String refreshTokensUrl = "https://admin.backend.example/admin/app/webroot/webservices/clientappv9/refresh_tokens.php";

    public static String sortProvidersUrl = "https://admin.backend.example/admin/app/webroot/webservices/clientappv9/sort_providers.php";

    public static String viewRequestsUrl = "https://admin.backend.example/admin/app/webroot/webservices/clientappv9/view_requests.php";

    /**
     * This field and acceptDenyRequestAltUrl hold the same string. They are independent fields, so
     * reassigning one at run time leaves the other pointing at the old address.
     */
    public static String acceptOrDenyRequestUrl = "https://admin.backend.example/admin/app/webroot/webservices/clientappv9/accept_deny_request.php";

    public static String mortgageAssetsUrl = "https://admin.backend.example/admin/app/webroot/webservices/clientappv9/mortgage_assets.php";

    public static String ipToLocationUrl = "https://admin.backend.example/admin/app/webroot/webservices/clientappv9/ip_to_location.php";

    /**
     * Its content equals acceptOrDenyRequestUrl, so equals() on the two is true until either one
     * is reassigned.
     */
    public static String acceptDenyRequestAltUrl = "https://admin.backend.example/admin/app/webroot/webservices/clientappv9/accept_deny_request.php";

    public static String addInviteUrl = "https://admin.backend.example/admin/app/webroot/webservices/clientappv9/add_invite.php";

    public static String shareListUrl = "https://admin.backend.example/admin/app/webroot/webservices/clientappv9/share_list.php";

    public static String leaveListUrl = "https://admin.backend.example/admin/app/webroot/webservices/clientappv9/leave_list.php";

    public static String saveListImageUrl = "https://admin.backend.example/admin/app/webroot/webservices/clientappv9/save_list_image.php";

    public static String updateAddListUrl = "https://admin.backend.example/admin/app/webroot/webservices/clientappv9/update_add_list.php";

    public static String listMembersUrl = "https://admin.backend.example/admin/app/webroot/webservices/clientappv9/list_members.php";

    public static String deleteListMemberUrl = "https://admin.backend.example/admin/app/webroot/webservices/clientappv9/delete_list_member.php";

    public static String sortListsUrl = "https://admin.backend.example/admin/app/webroot/webservices/clientappv9/sort_lists.php";

    public static String sendEmailUrl = "https://admin.backend.example/admin/app/webroot/webservices/clientappv9/send_email.php";

    public static String userAlreadyLoginUrl = "https://admin.backend.example/admin/app/webroot/webservices/clientappv9/user_already_login.php";

    public static String userIndustryUrl = "https://admin.backend.example/admin/app/webroot/webservices/clientappv9/user_industry.php";

    public static String createListUrl = "https://admin.backend.example/admin/app/webroot/webservices/clientappv9/create_list.php";

    public static String addAgentUrl = "https://admin.backend.example/admin/app/webroot/webservices/clientappv9/add_agent.php";

    public static String saveListReferralUrl = "https://admin.backend.example/admin/app/webroot/webservices/clientappv9/save_list_referral.php";

    public static String saveListPublicUrl = "https://admin.backend.example/admin/app/webroot/webservices/clientappv9/save_list_public.php";

    public static String saveInviteCodeUrl = "https://admin.backend.example/admin/app/webroot/webservices/clientappv9/save_invite_code.php";

    public static String saveListRewardUrl = "https://admin.backend.example/admin/app/webroot/webservices/clientappv9/save_list_reward.php";

    public static String listDetailsUrl = "https://admin.backend.example/admin/app/webroot/webservices/clientappv9/list_details.php";

    public static String deleteListUrl = "https://admin.backend.example/admin/app/webroot/webservices/clientappv9/delete_list.php";

    public static String searchListUrl = "https://admin.backend.example/admin/app/webroot/webservices/clientappv9/search_list.php";

    /**
     * This is the last field that uses the shared service base path. The fields after it point at
     * another host.
     */
    public static String addListUrl = "https://admin.backend.example/admin/app/webroot/webservices/clientappv9/add_list.php";

    /**
     * These three page links use plain http and a different host from the service base above.
     * Their paths end without a .php script name, unlike the service addresses.
     */
    public static String termsOfServiceUrl = "http://www.app.example/terms";
    public static String privacyPolicyUrl  = "http://www.app.example/privacy";
    public static String rewardsUrl        = "http://www.app.example/rewards";
}
