package com.dalvivex.webapp.filter.auth;

import com.dalvivex.css.CSS;
import com.dalvivex.html.Body;
import com.dalvivex.html.Div;
import com.dalvivex.html.Form;
import com.dalvivex.html.HTML;
import com.dalvivex.html.HTMLDoc;
import com.dalvivex.html.HTMLTag;
import com.dalvivex.html.Table;
import com.dalvivex.html.Tr;
import com.dalvivex.html.attribute.Align;
import com.dalvivex.html.attribute.HTMLColor;
import com.dalvivex.ldap.LDAPClient;
import com.dalvivex.ldap.LDAP_Exception;
import com.dalvivex.ldap.LDAP_User;
import com.dalvivex.security.LoginCredentials;
import com.dalvivex.units.TimeUnit;
import com.dalvivex.util.BooleanUtil;
import com.dalvivex.util.StringUtil;
import com.dalvivex.util.ThreadUtil;
import com.dalvivex.util.TwoSpot;
import com.dalvivex.util.UserImpl;
import com.dalvivex.webapp.HfgCookie;

import java.io.IOException;
import java.io.PrintWriter;
import java.math.BigInteger;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.StringTokenizer;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.CommunicationException;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Servlet filter that lets a request through when its path matches the bypass pattern, when the
 * session already holds a user, when a valid browser session cookie is present, or when submitted
 * credentials authenticate against LDAP. In every other case it answers with a login form instead
 * of calling the rest of the chain.
 */
public class LDAP_AuthenticationFilter extends AuthenticationFilter
{
    /** Init param to define the LDAP server. */
    public static final String LDAP_ServerURL = "LDAP_ServerURL";

    /** Init param to define the user context used for queries against the LDAP server. */
    public static final String LDAP_UserContext = "LDAP_UserContext";

    /** Optional init param to define the location in the LDAP tree under which the principal accounts reside. */
    public static final String LDAP_PrincipalContext = "LDAP_PrincipalContext";

    /**
     * Optional init param defining a suffix that will be appended to the username value entered by a user at login
     * time for purposes of authentication against the LDAP instance.
     */
    public static final String LDAP_PrincipalSuffix = "LDAP_PrincipalSuffix";

    /**
     * Optional init param naming the field in the LDAP server which is used as the principal field for authentication
     * purposes. Defaults to "uid".
     */
    public static final String LDAP_PrincipalFieldName = "LDAP_PrincipalFieldName";

    /** Init param to define if the LDAP login and authentication should be done via HTTPS or not. */
    public static final String UseHTTPS = "UseHTTPS";

    /** Optional hint to be displayed to end users at login time to assist them in logging in. */
    public static final String Hint = "Hint";

    private String mLDAP_ServerURL;
    private String mLDAP_UserContext;
    private String mLDAP_PrincipalFieldName = "uid";
    private String mLDAP_PrincipalSuffix;
    private String mLDAP_PrincipalContext;
    private boolean mUseHTTPS = true;
    private String mHint;

    private final AtomicInteger mReqCount = new AtomicInteger();

    private static final String USERNAME = "username";
    private static final String PASSWORD = "password";

    private static final Logger LOGGER = Logger.getLogger(LDAP_AuthenticationFilter.class.getPackage().getName());

    @Override
    public void init(FilterConfig inFilterConfig) throws ServletException
    {
        try
        {
            LOGGER.info("Initializing LDAP Authentication Filter");
            // The superclass is initialized first, so the bypass pattern, domain restriction and
            // key pair it supplies are in place before any request arrives.
            super.init(inFilterConfig);

            mLDAP_ServerURL = inFilterConfig.getInitParameter(LDAP_ServerURL);
            // The server URL and user context are required. A missing value throws, which stops
            // the filter from starting.
            if (!StringUtil.isSet(mLDAP_ServerURL))
            {
                String msg = "No " + LDAP_ServerURL + " init-param defined in the web.xml!";
                LOGGER.log(Level.SEVERE, msg);
                throw new RuntimeException(msg);
            }

            String ldapPrincipalFieldName = inFilterConfig.getInitParameter(LDAP_PrincipalFieldName);
            // A blank or missing value keeps the default field name "uid".
            if (StringUtil.isSet(ldapPrincipalFieldName))
            {
                mLDAP_PrincipalFieldName = ldapPrincipalFieldName.trim();
            }

            mLDAP_PrincipalSuffix = inFilterConfig.getInitParameter(LDAP_PrincipalSuffix);

            mLDAP_PrincipalContext = inFilterConfig.getInitParameter(LDAP_PrincipalContext);

            mLDAP_UserContext = inFilterConfig.getInitParameter(LDAP_UserContext);
            if (!StringUtil.isSet(mLDAP_UserContext))
            {
                String msg = "No " + LDAP_UserContext + " init-param defined in the web.xml!";
                LOGGER.log(Level.SEVERE, msg);
                throw new RuntimeException(msg);
            }

            String hint = inFilterConfig.getInitParameter(Hint);
            if (StringUtil.isSet(hint))
            {
                mHint = hint.trim();
            }

            String useHTTPS = inFilterConfig.getInitParameter(UseHTTPS);
            // HTTPS stays on unless the init param is set explicitly.
            if (StringUtil.isSet(useHTTPS))
            {
                mUseHTTPS = BooleanUtil.valueOf(useHTTPS);
                LOGGER.info("LDAP Authorization Filter configured to " + (mUseHTTPS ? "" : "not ") + "use HTTPS for sign in");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw e;
        }
    }

    @Override
    public void destroy()
    {
        LOGGER.fine("Destroying LDAP Authentication Filter");
    }

    @Override
    protected void innerDoFilter(ServletRequest inRequest, ServletResponse inResponse, FilterChain inFilterChain) throws Exception
    {
        // This number only tags the log lines of one request so they can be told apart.
        final int requestNum = mReqCount.getAndIncrement();
        boolean passes = false;
        LOGGER.fine("Invoking LDAP Authentication Filter");
        String state = null;
        String msg = null;
        LoginCredentials credentials = null;
        HttpServletRequest request = (HttpServletRequest)inRequest;
        HttpServletResponse response = (HttpServletResponse)inResponse;

        // The bypass pattern sees the in-app path as the container decodes, normalizes and serves
        // it (servlet path plus path info), e.g. "/app/css/x.css" with context "/app" gives
        // "/css/x.css". The pattern uses find(), so it matches anywhere in the path unless it is anchored.
        String servletPath = request.getServletPath() + (request.getPathInfo() != null ? request.getPathInfo() : "");
        if (getBypassPattern() != null && getBypassPattern().matcher(servletPath).find())
        {
            LOGGER.fine(requestNum + ": " + StringUtil.singleQuote(servletPath) + " matches authentication bypass regexp.");
            passes = true;
        }
        else
        {
            HttpSession session = request.getSession();
            LOGGER.fine(requestNum + ": Session ID: " + session.getId());
            LOGGER.fine(requestNum + ": Destination URL is: " + request.getRequestURI());

            // This is the same key that processCredentials and the cookie reconnection write. A
            // user found here passes without any further check.
            UserImpl user = (UserImpl)session.getAttribute("SESSION_USER");

            if (null == user)
            {
                HfgCookie browserSessionCookie = getBrowserSessionCookie(request);
                // A valid cookie restores the user into a new session without asking for
                // credentials again.
                if (browserSessionCookieIsValid(browserSessionCookie))
                {
                    user = createUserObjFromBrowserSessionCookie(browserSessionCookie);
                    session.setAttribute("SESSION_USER", user);
                    LOGGER.info(requestNum + ": " + user.getName() + " successfully re-connected");
                    passes = true;
                }
                else
                {
                    state = request.getParameter("STATE");
                    if (StringUtil.isSet(state))
                    {
                        // A form post is only accepted when its hidden STATE equals the random
                        // value stored in the session when the form was served. Posts that don't
                        // carry that value get no LDAP call.
                        if (state.equals(session.getAttribute("STATE")))
                        {
                            credentials = new LoginCredentials(request.getParameter(USERNAME), request.getParameter(PASSWORD).toCharArray());
                        }
                        else
                        {
                            LOGGER.fine(requestNum + ": State value does not match session: " + state + " vs. " + session.getAttribute("STATE"));
                            // On a mismatch a fresh state is issued and the form is shown again
                            // with the message, and credentials stay null.
                            state = createState();
                            LOGGER.fine(requestNum + ": Setting state in the session: " + state);
                            session.setAttribute("STATE", state);
                            msg = "Invalid state parameter";
                        }
                    }
                    else if (request.getHeader("Authorization") != null)  // do they have an authorization header?
                    {
                        LOGGER.fine(requestNum + ": Handling authorization request...");
                        String authHeader = request.getHeader("Authorization");
                        StringTokenizer st = new StringTokenizer(authHeader);
                        if (st.hasMoreTokens())
                        {
                            String basic = st.nextToken();
                            if (basic.equalsIgnoreCase("Basic"))
                            {
                                try
                                {

                                    // The Basic header holds base64 of "user:password". The split
                                    // is at the first colon, so "alice:a:b" gives user "alice" and
                                    // password "a:b", both trimmed. If decoding fails, credentials
                                    // stay null and the request falls through to the redirect or
                                    // form branch.
                                    String basicCredentials = new String(Base64.getDecoder().decode(st.nextToken()), "UTF-8");
                                    int p = basicCredentials.indexOf(":");
                                    if (p != -1)
                                    {
                                        credentials = new LoginCredentials(basicCredentials.substring(0, p).trim(), basicCredentials.substring(p + 1).trim().toCharArray());
                                    }
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    if (credentials != null)
                    {
                        TwoSpot<Boolean, String> result = processCredentials(credentials, session, request, response);
                        passes = result.getValue1();
                        msg = result.getValue2();
                        if (!passes)
                        {
                            // Each failed attempt waits 5 × 1000 = 5000 ms before the form goes
                            // back, which slows repeated guessing.
                            ThreadUtil.sleep(5 * TimeUnit.second.getMilliseconds());
                        }
                    }
                    else if (mUseHTTPS && !"https".equals(request.getScheme()))
                    {
                        response.setStatus(HttpServletResponse.SC_TEMPORARY_REDIRECT);
                        response.sendRedirect(StringUtil.replaceAll(request.getRequestURL(), "http", "https"));
                    }
                    else
                    {
                        // First visit: a new state goes into the session and into the form's
                        // hidden field.
                        state = createState();
                        LOGGER.fine(requestNum + ": Setting state in the session: " + state);
                        session.setAttribute("STATE", state);
                        response.addCookie(new Cookie("JSESSIONID", session.getId()));
                    }
                }
            }
            else
            {
                passes = true;
            }
        }

        if (passes)
        {
            inFilterChain.doFilter(inRequest, inResponse);
        }
        else
        {
            // After a failed login, state still holds the submitted value that matched the
            // session, so the retried form posts a state that still matches. A red message is
            // added only when one was set.
            replyWithLoginForm(state, response, credentials, StringUtil.isSet(msg) ? new Div(msg).addStyle("font-style:italic;" + CSS.color(HTMLColor.RED)) : null);
        }
    }

    private String createState()
    {
        // 130 random bits written in base 32 give at most 26 characters (130 / 5).
        return new BigInteger(130, new SecureRandom()).toString(32);
    }

    private void replyWithLoginForm(String inState, HttpServletResponse inResponse, LoginCredentials inCredentials, HTMLTag inMessage) throws IOException
    {
        HTMLDoc htmlDoc = generateLoginPage(inState, inCredentials, inMessage);
        PrintWriter writer = inResponse.getWriter();
        htmlDoc.toHTML(writer);
        // Closing the writer commits the login page as the whole response.
        writer.close();
    }

    private LDAP_User getVerifiedUser(LoginCredentials inCredentials)
    {
        LDAPClient client = new LDAPClient()
                .setServerURL(mLDAP_ServerURL)
                .setUserContext(mLDAP_UserContext)
                .setPrincipalCredentials(inCredentials);

        if (mLDAP_PrincipalFieldName != null)
        {
            client.setPrincipalFieldName(mLDAP_PrincipalFieldName);
        }

        if (mLDAP_PrincipalSuffix != null)
        {
            client.setPrincipalSuffix(mLDAP_PrincipalSuffix);
        }

        if (mLDAP_PrincipalContext != null)
        {
            client.setPrincipalContext(mLDAP_PrincipalContext);
        }

        // The user value is escaped so input cannot add wildcards or sub-filters. For example,
        // field "uid" and user "a*b" give "(&(objectCategory=Person)(uid=a\2ab))". A null result
        // is treated by the caller as a failed login.
        return client.getInfoForUser("(&(objectCategory=Person)(" + mLDAP_PrincipalFieldName + "=" + escapeFilterValue(inCredentials.getUser()) + "))");
    }

    /**
     * Escapes the characters that have special meaning in an LDAP search filter value (RFC 4515).
     */
    private static String escapeFilterValue(String inValue)
    {
        // Null passes through unchanged.
        if (null == inValue)
        {
            return null;
        }

        StringBuilder buffer = new StringBuilder(inValue.length());
        for (char c : inValue.toCharArray())
        {
            // Each special character becomes a backslash followed by the two hex digits of its
            // code, as the filter syntax requires. All other characters are copied as they are.
            switch (c)
            {
                case '\\':
                    buffer.append("\\5c");
                    break;
                case '*':
                    buffer.append("\\2a");
                    break;
                case '(':
                    buffer.append("\\28");
                    break;
                case ')':
                    buffer.append("\\29");
                    break;
                case '\0':
                    buffer.append("\\00");
                    break;
                default:
                    buffer.append(c);
            }
        }

        return buffer.toString();
    }

    /**
     * Builds the login page to be served back to the user's browser
     *
     * @param inState the state value to be embedded in the login form
     *
     * @return a fully constructed login page
     *
     * @throws java.io.IOException if anything goes awry while building the login page
     */
    private HTMLDoc generateLoginPage(String inState) throws IOException
    {
        return generateLoginPage(inState, null, null);
    }

    /**
     * Builds the login page to be served back to the user's browser
     *
     * @param inState       the state value to be embedded in the login form
     * @param inCredentials previously entered credentials used to prefill the username (may be null)
     * @param inMessage     optional message to display below the form
     *
     * @return a fully constructed login page
     *
     * @throws java.io.IOException if anything goes awry while building the login page
     */
    private HTMLDoc generateLoginPage(String inState, LoginCredentials inCredentials, HTMLTag inMessage) throws IOException
    {
        HTMLDoc htmlDoc = new HTMLDoc();
        HTML html = (HTML)htmlDoc.getRootNode();
        Body body = html.getBody().addStyle(CSS.textAlign(Align.CENTER));

        Div div = body.addDiv().addStyle("margin:auto; margin-top:100px; width:600px");

        // The form posts back to the initial URL, so the submission passes through this filter
        // again and reaches the STATE check.
        Form form = div.addForm().setId("authForm").setMethod("POST").setAction(getInitialURL());
        form.addStyle("padding:10px; background-color:#cccccc; border:2px solid #666666; border-radius:6px");
        // This carries the session's state value back on submit.
        form.addHiddenInput("STATE", inState);

        form.addSpan(getAppName() + " Login Requires LDAP Authentication").addStyle("font-weight:bold;font-size:1.4em;margin-bottom:20px;").br(2);



        Table table = form.addTable().addStyle("margin: 0 auto;");
        if (StringUtil.isSet(mHint))
        {
            table.addRow().addCell(mHint).setColSpan(2).addStyle("font-style:italic;font-size:0.7em;");
        }
        Tr row = table.addRow();
        row.addCell("Username:").addStyle(CSS.textAlign(Align.RIGHT));
        // After a failed attempt only the username is prefilled. The password field is always
        // empty.
        row.addCell().addTextInput(USERNAME, "").setValue(inCredentials != null ? inCredentials.getUser() : "").addStyle("width:250px");
        row = table.addRow();
        row.addCell("Password:").addStyle(CSS.textAlign(Align.RIGHT));
        row.addCell().addPasswordInput(PASSWORD, "").addStyle("width:250px");

        form.addSubmit().addStyle("margin-top:20px");



        if (inMessage != null)
        {
            inMessage.addStyle("margin-top:20px");
            div.addSubtag(inMessage);
        }

        return htmlDoc;
    }

    /**
     * Determines whether the credentials entered by the user are valid and will allow them to gain access.
     * On success the user is stored in the session.
     *
     * @param inCredentials the credentials entered by the user
     * @param inSession     the current session
     * @param inRequest     the request that is being serviced
     * @param inResponse    the response to which a browser session cookie may be added
     *
     * @return whether the user may access, along with an error message if not
     */
    private TwoSpot<Boolean, String> processCredentials(LoginCredentials inCredentials, HttpSession inSession, HttpServletRequest inRequest, HttpServletResponse inResponse)
    {
        boolean passes = false;
        String msg = null;
        LOGGER.fine("Processing credentials...");

        try
        {
            LDAP_User ldapUser = getVerifiedUser(inCredentials);
            // A null user means no match. The result is then a failure with no message, so the
            // form is shown without an error line.
            if (ldapUser != null)  // then, it succeeded
            {
                LOGGER.info(ldapUser.getName() + " successfully authenticated via LDAP");
                ldapUser.setClientHost(inRequest.getRemoteHost());

                // The domain is checked only after LDAP has accepted the credentials. A user
                // outside the domain is never stored in the session, and the exception ends up in
                // the generic catch as "Authentication Failed".
                if (StringUtil.isSet(getDomainRestriction()) && !getDomainRestriction().equals(ldapUser.getDomain()))
                {
                    throw new InvalidDomainException();
                }

                inSession.setAttribute("SESSION_USER", ldapUser);

                // A browser session cookie is only issued when an EC key pair is configured, which
                // is what later reconnection depends on.
                if (getECKeyPair() != null)
                {
                    inResponse.addCookie(generateBrowserSessionCookie(ldapUser));
                }

                passes = true;
            }
        }
        catch (LDAP_Exception e)
        {
            // The cause chain separates an unresolvable LDAP host from other connection problems.
            // Any other LDAP error gets the generic message.
            if (e.getCause() != null && e.getCause() instanceof CommunicationException)
            {
                if (e.getCause().getCause() != null && e.getCause().getCause() instanceof UnknownHostException)
                {
                    msg = "Unknown LDAP host: " + mLDAP_ServerURL;
                }
                else
                {
                    msg = "Problem communicating with LDAP";
                }
            }

            if (null == msg)
            {
                // A generic message avoids revealing whether the given username exists.
                msg = "Authentication Failed";
            }
        }
        catch (UnknownHostException e)
        {
            msg = "Unrecognized LDAP host: " + mLDAP_ServerURL;
        }
        catch (Exception e)
        {
            msg = "Authentication Failed";
        }

        return new TwoSpot<>(passes, msg);
    }
}
