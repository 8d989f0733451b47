package com.dalvivex.webapp.filter.auth;

import com.dalvivex.util.StringUtil;
import com.dalvivex.util.UserImpl;
import com.dalvivex.webapp.HfgCookie;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

/**
 * Base of the authentication filters. It keeps the current request's URL for the thread serving
 * it, reads the common init params and signs / verifies the browser session cookie, which lets a
 * user signed in once come back with a new session without signing in again.
 * <p>
 * Init params: BypassRegexp (paths, without the context path, let through unauthenticated),
 * DomainRestriction (the only user domain accepted), AppName (shown on the login page),
 * ECPrivateKey and ECPublicKey (base64 PKCS#8 and X.509 encoded EC keys; without them no
 * browser session cookie is issued).
 */
public abstract class AuthenticationFilter implements Filter
{
    /** Init param: regular expression (find()) of the paths that need no authentication. */
    public static final String BypassRegexp = "BypassRegexp";
    /** Init param: the domain users must belong to. */
    public static final String DomainRestriction = "DomainRestriction";
    /** Init param: the application name shown on the login page. */
    public static final String AppName = "AppName";
    /** Init param: base64 of the PKCS#8 encoded EC private key that signs browser session cookies. */
    public static final String ECPrivateKey = "ECPrivateKey";
    /** Init param: base64 of the X.509 encoded EC public key that verifies browser session cookies. */
    public static final String ECPublicKey = "ECPublicKey";

    /** Name of the browser session cookie. */
    public static final String BROWSER_SESSION_COOKIE = "BrowserSession";

    /**
     * ECDSA over a SHA-256 hash; it must match the EC keys. Signing and verifying both use it, so
     * changing it invalidates every cookie already issued.
     */
    private static final String SIGNATURE_ALGORITHM = "SHA256withECDSA";

    private Pattern mBypassPattern;
    private String mDomainRestriction;
    private String mAppName;
    private KeyPair mECKeyPair;
    /**
     * Stays "/" unless the servlet context path is set.
     */
    private String mCookiePath = "/";

    // One filter instance serves all request threads.
    private final ThreadLocal<String> mInitialURL = new ThreadLocal<>();

    public void init(FilterConfig inFilterConfig)
            throws ServletException
    {
        String bypassRegexp = inFilterConfig.getInitParameter(BypassRegexp);
        if (StringUtil.isSet(bypassRegexp))
        {
            try
            {
                // Trimmed so whitespace around the init-param value is not part of the pattern; a
                // bad pattern fails init rather than leaving the filter without a bypass rule.
                mBypassPattern = Pattern.compile(bypassRegexp.trim());
            }
            catch (PatternSyntaxException e)
            {
                throw new ServletException("Invalid " + BypassRegexp + " init-param!", e);
            }
        }

        String domainRestriction = inFilterConfig.getInitParameter(DomainRestriction);
        if (StringUtil.isSet(domainRestriction))
        {
            // Stays null when the param is not set.
            mDomainRestriction = domainRestriction.trim();
        }

        mAppName = inFilterConfig.getInitParameter(AppName);
        if (!StringUtil.isSet(mAppName))
        {
            // Falls back to the context's display name, then to "Application", so mAppName is
            // never null after init.
            mAppName = inFilterConfig.getServletContext().getServletContextName();
            if (!StringUtil.isSet(mAppName))
            {
                mAppName = "Application";
            }
        }
        // The trim applies to whichever of the three sources was used.
        mAppName = mAppName.trim();

        String contextPath = inFilterConfig.getServletContext().getContextPath();
        if (StringUtil.isSet(contextPath))
        {
            // Scopes the cookie to this web application so the browser sends it only with its
            // requests.
            mCookiePath = contextPath;
        }

        String privateKey = inFilterConfig.getInitParameter(ECPrivateKey);
        String publicKey = inFilterConfig.getInitParameter(ECPublicKey);
        // Both keys or none: one alone fails init instead of leaving the filter able only to sign
        // or only to verify.
        if (StringUtil.isSet(privateKey) || StringUtil.isSet(publicKey))
        {
            if (!StringUtil.isSet(privateKey) || !StringUtil.isSet(publicKey))
            {
                throw new ServletException("Both " + ECPrivateKey + " and " + ECPublicKey + " init-params must be given!");
            }

            try
            {
                KeyFactory keyFactory = KeyFactory.getInstance("EC");
                // The MIME decoder skips line breaks, so a key spread across several lines still
                // decodes.
                PrivateKey priv = keyFactory.generatePrivate(new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(privateKey.trim())));
                PublicKey pub = keyFactory.generatePublic(new X509EncodedKeySpec(Base64.getMimeDecoder().decode(publicKey.trim())));
                mECKeyPair = new KeyPair(pub, priv);
            }
            catch (Exception e)
            {
                // Bad base64, a wrong key encoding or a missing EC provider all fail init.
                throw new ServletException("Invalid EC key init-params!", e);
            }
        }
    }

    public void doFilter(ServletRequest inRequest, ServletResponse inResponse, FilterChain inFilterChain)
            throws IOException, ServletException
    {
        try
        {
            if (inRequest instanceof HttpServletRequest)
            {
                HttpServletRequest request = (HttpServletRequest) inRequest;
                // Set before the subclass runs so getInitialURL() works inside innerDoFilter; a
                // non-HTTP request leaves it null.
                mInitialURL.set(request.getRequestURI() + (request.getQueryString() != null ? "?" + request.getQueryString() : ""));
            }

            innerDoFilter(inRequest, inResponse, inFilterChain);
        }
        catch (IOException | ServletException | RuntimeException e)
        {
            // Types doFilter may throw pass through unchanged; other checked exceptions from
            // innerDoFilter are wrapped, since doFilter may throw only IOException and
            // ServletException.
            throw e;
        }
        catch (Exception e)
        {
            throw new ServletException(e);
        }
        finally
        {
            // Cleared on every exit because container threads are reused; a leftover value would
            // show up in the next request served on this thread.
            mInitialURL.remove();
        }
    }

    public void destroy()
    {
    }

    protected abstract void innerDoFilter(ServletRequest inRequest, ServletResponse inResponse, FilterChain inFilterChain)
            throws Exception;

    /** The bypass pattern, or null when none is configured. */
    protected Pattern getBypassPattern()
    {
        return mBypassPattern;
    }

    protected String getDomainRestriction()
    {
        return mDomainRestriction;
    }

    protected String getAppName()
    {
        return mAppName;
    }

    /** The EC key pair, or null when none is configured (no browser session cookies then). */
    protected KeyPair getECKeyPair()
    {
        return mECKeyPair;
    }

    /** The URI plus query string of the request the current thread is serving. */
    protected String getInitialURL()
    {
        return mInitialURL.get();
    }

    /** The browser session cookie sent with the request, or null. */
    protected HfgCookie getBrowserSessionCookie(HttpServletRequest inRequest)
    {
        HfgCookie browserSessionCookie = null;
        // getCookies() gives null, not an empty array, when the request carries no cookies.
        Cookie[] cookies = inRequest.getCookies();
        if (cookies != null)
        {
            for (Cookie cookie : cookies)
            {
                if (BROWSER_SESSION_COOKIE.equals(cookie.getName()))
                {
                    // Only the first cookie with the name is used, and only its name and value are
                    // copied.
                    browserSessionCookie = new HfgCookie(cookie.getName(), cookie.getValue());
                    break;
                }
            }
        }

        return browserSessionCookie;
    }

    /** True when the cookie's signature verifies with the public key. */
    protected boolean browserSessionCookieIsValid(HfgCookie inCookie)
    {
        boolean valid = false;
        if (inCookie != null && getECKeyPair() != null && inCookie.getValue() != null)
        {
            // Exactly three parts: name, domain, signature. An empty domain leaves two adjacent
            // dots, which still split into three parts.
            String[] parts = inCookie.getValue().split("\\.", -1);
            if (3 == parts.length)
            {
                try
                {
                    Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
                    signature.initVerify(getECKeyPair().getPublic());
                    // Verified over the same ASCII text that was signed: the first two parts
                    // exactly as they appear in the value.
                    signature.update((parts[0] + "." + parts[1]).getBytes(StandardCharsets.US_ASCII));
                    // The signature was encoded without padding; the URL decoder accepts that.
                    valid = signature.verify(Base64.getUrlDecoder().decode(parts[2]));
                }
                catch (Exception e)
                {
                    // Malformed value or signature
                }
            }
        }

        return valid;
    }

    /** The user named in the cookie's value (the cookie is expected to be valid). */
    protected UserImpl createUserObjFromBrowserSessionCookie(HfgCookie inCookie)
    {
        // Expects a value that passed browserSessionCookieIsValid; otherwise too few parts throw
        // ArrayIndexOutOfBoundsException and bad base64 throws IllegalArgumentException.
        String[] parts = inCookie.getValue().split("\\.", -1);
        String domain = decode(parts[1]);
        // A null domain was encoded as an empty part, so an empty part maps back to null; a null
        // name comes back as an empty string.
        return new UserImpl(decode(parts[0]), domain.isEmpty() ? null : domain);
    }

    /**
     * A cookie naming the user, signed with the private key. Its value is
     * base64url(name) "." base64url(domain) "." base64url(signature of the first two parts).
     */
    protected Cookie generateBrowserSessionCookie(UserImpl inUser)
            throws GeneralSecurityException
    {
        // Name and domain are base64url-encoded, so a dot in either cannot be taken for a
        // separator and the payload is pure ASCII.
        String payload = encode(inUser.getName()) + "." + encode(inUser.getDomain());
        Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
        // Needs a configured key pair; without one, getECKeyPair() is null and this throws
        // NullPointerException.
        signature.initSign(getECKeyPair().getPrivate());
        signature.update(payload.getBytes(StandardCharsets.US_ASCII));

        // No max age is set, so the browser drops the cookie when it closes.
        Cookie cookie = new HfgCookie(BROWSER_SESSION_COOKIE, payload + "." + Base64.getUrlEncoder().withoutPadding().encodeToString(signature.sign()));
        cookie.setPath(mCookiePath);
        return cookie;
    }

    private static String encode(String inValue)
    {
        // Null becomes an empty string; padding is left out so the value holds no '=' characters.
        return Base64.getUrlEncoder().withoutPadding().encodeToString((inValue != null ? inValue : "").getBytes(StandardCharsets.UTF_8));
    }

    private static String decode(String inValue)
    {
        // Text that is not base64url throws IllegalArgumentException.
        return new String(Base64.getUrlDecoder().decode(inValue), StandardCharsets.UTF_8);
    }
}
