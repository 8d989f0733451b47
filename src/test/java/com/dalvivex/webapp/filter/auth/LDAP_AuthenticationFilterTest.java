/*
 * Starts an in-memory LDAP directory with two people and a Jetty server whose four contexts each
 * put LDAP_AuthenticationFilter in front of a servlet that echoes the session user, then drives
 * them over real HTTP. start() must run before any test, because the helpers build every URL from
 * sBase and all tests share the static client and both servers; stop() shuts both down. Each test
 * reads what the filter let through: a login page with its STATE input, Set-Cookie headers, a
 * redirect, or a "user=..." body from the servlet.
 */
package com.dalvivex.webapp.filter.auth;

import static org.junit.jupiter.api.Assertions.*;

import com.dalvivex.util.UserImpl;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.Base64;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.servlet.DispatcherType;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.ee8.servlet.FilterHolder;
import org.eclipse.jetty.ee8.servlet.ServletContextHandler;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * LDAP_AuthenticationFilter in Jetty (ee8) against an in-memory LDAP server. Contexts: /app (keys,
 * bypass, domain example.test), /restricted (domain other.test), /down (LDAP port closed),
 * /secure (UseHTTPS left on).
 */
class LDAP_AuthenticationFilterTest
{
  /**
   * Directory rooted at dc=example,dc=test; its port is picked when it starts listening.
   */
  private static InMemoryDirectoryServer sLdap;
  private static Server sServer;
  private static String sBase;
  /**
   * Pinned to HTTP/1.1 and built without a cookie handler, so it never resends cookies on its own;
   * each test passes the cookies it wants explicitly.
   */
  private static final HttpClient CLIENT = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).build();

  /** Answers any method with the session user's name. */
  public static class UserServlet extends HttpServlet
  {
    @Override
    protected void service(HttpServletRequest inRequest, HttpServletResponse inResponse) throws IOException
    {
      // getSession(false) keeps the servlet from creating a session, so any JSESSIONID in a
      // response comes from the filter; with no session or no SESSION_USER the body is
      // "user=null".
      UserImpl user = inRequest.getSession(false) == null ? null : (UserImpl) inRequest.getSession().getAttribute("SESSION_USER");
      inResponse.getWriter().print("user=" + (user == null ? null : user.getName()));
    }
  }

  /**
   * Binds both servers to loopback on ephemeral ports, so runs do not clash over fixed ports.
   */
  @BeforeAll
  static void start() throws Exception
  {
    InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=test");
    config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
    // A null schema turns off schema checking, which lets entries carry attributes such as
    // objectCategory without a matching schema.
    config.setSchema(null);
    sLdap = new InMemoryDirectoryServer(config);
    sLdap.add("dn: dc=example,dc=test", "objectClass: domain", "dc: example");
    sLdap.add("dn: ou=people,dc=example,dc=test", "objectClass: organizationalUnit", "ou: people");
    person("alice", "wonder");
    // This password holds a colon and a space, so Basic header splitting and form encoding are
    // both tested.
    person("bob", "b:ob pw");
    sLdap.startListening();
    String ldapURL = "ldap://127.0.0.1:" + sLdap.getListenPort();
    // The socket is closed when the try block ends, leaving a port that has just been free; /down
    // then points at an address where nothing listens.
    int closedPort;
    try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
    {
      closedPort = socket.getLocalPort();
    }

    // A fresh P-256 key pair each run; /app gets both halves as Base64 DER, with the private key
    // in PKCS#8 form and the public key in X.509 form.
    KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
    generator.initialize(256);
    KeyPair keys = generator.generateKeyPair();
    Base64.Encoder b64 = Base64.getEncoder();

    sServer = new Server();
    ServerConnector connector = new ServerConnector(sServer);
    connector.setHost("127.0.0.1");
    connector.setPort(0);
    sServer.addConnector(connector);
    ContextHandlerCollection contexts = new ContextHandlerCollection();
    // After the LDAP URL, parameters alternate between name and value.
    context(contexts, "/app", ldapURL, "UseHTTPS", "false", "BypassRegexp", "^/static/", "DomainRestriction", "example.test",
        "AppName", "Demo", "Hint", "Use your uid", "ECPrivateKey", b64.encodeToString(keys.getPrivate().getEncoded()),
        "ECPublicKey", b64.encodeToString(keys.getPublic().getEncoded()));
    context(contexts, "/restricted", ldapURL, "UseHTTPS", "false", "DomainRestriction", "other.test");
    context(contexts, "/down", "ldap://127.0.0.1:" + closedPort, "UseHTTPS", "false");
    // /secure sets no UseHTTPS, so it runs with the filter's default.
    context(contexts, "/secure", ldapURL);
    sServer.setHandler(contexts);
    sServer.start();
    // getLocalPort() only gives the real port once the server has started, which is why sBase is
    // built last.
    sBase = "http://127.0.0.1:" + connector.getLocalPort();
  }

  @AfterAll
  static void stop() throws Exception
  {
    sServer.stop();
    // true also closes open client connections.
    sLdap.shutDown(true);
  }

  /**
   * Adds an entry under ou=people where uid, cn and sn all equal inUid, with the password stored
   * as plain userPassword text.
   */
  private static void person(String inUid, String inPassword) throws Exception
  {
    sLdap.add("dn: uid=" + inUid + ",ou=people,dc=example,dc=test", "objectClass: person", "objectCategory: Person",
        "uid: " + inUid, "cn: " + inUid, "sn: " + inUid, "userPassword: " + inPassword);
  }

  private static void context(ContextHandlerCollection inParent, String inPath, String inLdapURL, String... inParams)
  {
    ServletContextHandler context = new ServletContextHandler(inParent, inPath, ServletContextHandler.SESSIONS);
    FilterHolder filter = context.addFilter(LDAP_AuthenticationFilter.class, "/*", EnumSet.of(DispatcherType.REQUEST));
    filter.setInitParameter("LDAP_ServerURL", inLdapURL);
    filter.setInitParameter("LDAP_UserContext", "ou=people,dc=example,dc=test");
    filter.setInitParameter("LDAP_PrincipalContext", "ou=people,dc=example,dc=test");
    for (int i = 0; i < inParams.length; i += 2)
    {
      filter.setInitParameter(inParams[i], inParams[i + 1]);
    }
    context.addServlet(UserServlet.class, "/*");
  }

  //================================================================================
  // HELPERS
  //================================================================================

  private static HttpRequest.Builder get(String inPath, String... inCookies)
  {
    // inPath is appended as given, so escapes such as "%61" reach the server still encoded.
    HttpRequest.Builder builder = HttpRequest.newBuilder(URI.create(sBase + inPath));
    if (inCookies.length > 0)
    {
      // Several cookies go into one header, e.g. "JSESSIONID=x; B=y".
      builder.header("Cookie", String.join("; ", inCookies));
    }
    return builder;
  }

  private static HttpRequest basic(String inPath, String inUser, String inPassword)
  {
    // The pair is joined with a single colon, so a colon inside the password stays in the encoded
    // text.
    String token = Base64.getEncoder().encodeToString((inUser + ":" + inPassword).getBytes(StandardCharsets.UTF_8));
    return get(inPath).header("Authorization", "Basic " + token).build();
  }

  private static HttpRequest formPost(String inPath, String inSessionCookie, String inState, String inUser, String inPassword)
  {
    // Only spaces are form-encoded (as '+'); callers pass values that need no other escaping.
    String body = "STATE=" + inState + "&username=" + inUser + "&password=" + inPassword.replace(" ", "+");
    return get(inPath, inSessionCookie).header("Content-Type", "application/x-www-form-urlencoded")
        .POST(HttpRequest.BodyPublishers.ofString(body)).build();
  }

  private static HttpResponse<String> send(HttpRequest inRequest) throws Exception
  {
    return CLIENT.send(inRequest, HttpResponse.BodyHandlers.ofString());
  }

  /** "NAME=value" of the first Set-Cookie named inName, or null. */
  private static String cookie(HttpResponse<?> inResponse, String inName)
  {
    // Matches on the "NAME=" prefix and keeps the part before the first ';', dropping Path and
    // other attributes, so the result can be passed straight back to get().
    for (String header : inResponse.headers().allValues("Set-Cookie"))
    {
      if (header.startsWith(inName + "="))
      {
        return header.split(";")[0];
      }
    }
    return null;
  }

  private static String state(String inPage)
  {
    // Finds the STATE input first and then its value attribute, so attribute order inside the tag
    // does not matter; a page without one fails the test and prints the page.
    Matcher m = Pattern.compile("<input[^>]*name=\"STATE\"[^>]*>").matcher(inPage);
    assertTrue(m.find(), inPage);
    Matcher v = Pattern.compile("value=\"([^\"]*)\"").matcher(m.group());
    return v.find() ? v.group(1) : null;
  }

  private static void assertLoginPage(HttpResponse<String> inResponse, String inMessage)
  {
    // A login page is a 200 with the fixed heading and no "user=", which shows the request never
    // reached the servlet.
    assertEquals(200, inResponse.statusCode());
    assertTrue(inResponse.body().contains("Login Requires LDAP Authentication"), inResponse.body());
    assertFalse(inResponse.body().contains("user="), inResponse.body());
    if (inMessage != null)
    {
      assertTrue(inResponse.body().contains(inMessage), inResponse.body());
    }
  }

  /** [session cookie, state] of a new visitor's login page. */
  private static String[] visit(String inPath) throws Exception
  {
    HttpResponse<String> page = send(get(inPath).build());
    // Cookie and state come from the same response, so the state belongs to that session when it
    // is posted later.
    return new String[] { cookie(page, "JSESSIONID"), state(page.body()) };
  }

  //================================================================================
  // TESTS
  //================================================================================

  @Test
  void newVisitorGetsLoginPage() throws Exception
  {
    HttpResponse<String> page = send(get("/app/page?x=1").build());
    assertLoginPage(page, "Demo Login Requires LDAP Authentication");
    String html = page.body();
    assertTrue(html.contains("Use your uid"), html);
    // The form action keeps both the full request path and its query string.
    assertTrue(html.matches("(?s).*<form[^>]*action=\"/app/page\\?x=1\".*"), html);
    assertNotNull(cookie(page, "JSESSIONID"));
    // 20 to 26 characters drawn from 0-9 and a-v, the digits Java uses when it prints numbers in
    // radix 32.
    assertTrue(state(html).matches("[0-9a-v]{20,26}"), html);
  }

  @Test
  void formLoginPassesAndSessionIsReused() throws Exception
  {
    String[] visit = visit("/app/page");
    // The state only counts when it is sent with the session cookie from the same visit.
    HttpResponse<String> login = send(formPost("/app/page", visit[0], visit[1], "alice", "wonder"));
    // The login POST itself goes down the chain
    assertEquals("user=alice", login.body());

    // Only the session cookie is sent, so the user must come from the session stored at login.
    HttpResponse<String> again = send(get("/app/other", visit[0]).build());
    assertEquals("user=alice", again.body());
  }

  @Test
  void basicLoginPassesAndBrowserCookieReconnects() throws Exception
  {
    // Split at the first colon: the password is "b:ob pw"
    HttpResponse<String> login = send(basic("/app/page", "bob", "b:ob pw"));
    assertEquals("user=bob", login.body());
    String browser = cookie(login, AuthenticationFilter.BROWSER_SESSION_COOKIE);
    assertNotNull(browser);
    // The browser cookie is scoped to the context path, not the whole host.
    assertTrue(login.headers().allValues("Set-Cookie").stream().anyMatch(c -> c.startsWith(browser) && c.contains("Path=/app")));

    // A new session with only the signed cookie gets the user back
    assertEquals("user=bob", send(get("/app/page", browser).build()).body());

    // Another name with bob's signature is refused
    String[] parts = browser.split("=", 2)[1].split("\\.");
    // The cookie value has three dot-separated parts, the first being the unpadded base64url user
    // name; this swaps in "alice" and keeps the other two parts from bob's cookie.
    String forged = browser.split("=")[0] + "=" + Base64.getUrlEncoder().withoutPadding().encodeToString("alice".getBytes(StandardCharsets.UTF_8)) + "." + parts[1] + "." + parts[2];
    assertLoginPage(send(get("/app/page", forged).build()), null);
  }

  @Test
  void bypassedPathNeedsNoLoginNorSession() throws Exception
  {
    // The pattern is matched against the path without the context path
    HttpResponse<String> response = send(get("/app/static/site.css").build());
    // "user=null" with no JSESSIONID shows that the filter neither asked for a login nor created a
    // session.
    assertEquals("user=null", response.body());
    assertNull(cookie(response, "JSESSIONID"));
    // "/page/static/" is not matched because "^" anchors at the start of the path inside the
    // context.
    assertLoginPage(send(get("/app/page/static/site.css").build()), null);
    // ...as the container decodes it
    assertEquals("user=null", send(get("/app/st%61tic/site.css").build()).body());
  }

  @Test
  void failedLoginsAreRefusedAfterADelay() throws Exception
  {
    // Separate visits give separate sessions and states for /app and /restricted.
    String[] visit = visit("/app/page");
    String[] restricted = visit("/restricted/page");
    // Taken before any request is sent, so the check below covers the slowest reply.
    long start = System.currentTimeMillis();
    // Sent together, so the suite waits for the 5 s delay once
    List<CompletableFuture<HttpResponse<String>>> replies = List.of(
        CLIENT.sendAsync(formPost("/app/page", visit[0], visit[1], "alice", "wrong"), HttpResponse.BodyHandlers.ofString()),
        CLIENT.sendAsync(basic("/app/page", "bob", "b:ob"), HttpResponse.BodyHandlers.ofString()),
        CLIENT.sendAsync(formPost("/restricted/page", restricted[0], restricted[1], "alice", "wonder"), HttpResponse.BodyHandlers.ofString()),
        CLIENT.sendAsync(basic("/down/page", "alice", "wonder"), HttpResponse.BodyHandlers.ofString()));
    // get() blocks per reply; results are read in list order, whatever order they finished in.
    HttpResponse<String> form = replies.get(0).get();
    assertLoginPage(form, "Authentication Failed");
    assertLoginPage(replies.get(1).get(), "Authentication Failed");
    // alice is in domain example.test
    assertLoginPage(replies.get(2).get(), "Authentication Failed");
    // /down points at the closed port, so the bind fails with a connection error rather than bad
    // credentials.
    assertLoginPage(replies.get(3).get(), "Problem communicating with LDAP");
    assertTrue(System.currentTimeMillis() - start >= 5000);

    // The retried form keeps the user name and a state that still matches the session
    assertTrue(form.body().matches("(?s).*<input[^>]*value=\"alice\".*"), form.body());
    // The state is unchanged after a failed login, so the same visit pair can log in right away.
    assertEquals(visit[1], state(form.body()));
    assertEquals("user=alice", send(formPost("/app/page", visit[0], visit[1], "alice", "wonder")).body());
    // The user outside the domain was not stored in the session
    assertLoginPage(send(get("/restricted/page", restricted[0]).build()), null);
  }

  @Test
  void wrongStateAndPlainHttpAreTurnedAway() throws Exception
  {
    // A foreign STATE gets no LDAP call (no delay) and a fresh state
    String[] visit = visit("/app/page");
    long start = System.currentTimeMillis();
    // "forged" does not match the state stored in the visit's session.
    HttpResponse<String> page = send(formPost("/app/page", visit[0], "forged", "alice", "wonder"));
    assertLoginPage(page, "Invalid state parameter");
    // Under 4 s separates this refusal from the 5 s delay after a failed bind.
    assertTrue(System.currentTimeMillis() - start < 4000);
    String fresh = state(page.body());
    // The reissued state must differ from the old one and must be accepted next.
    assertNotEquals(visit[1], fresh);
    assertEquals("user=alice", send(formPost("/app/page", visit[0], fresh, "alice", "wonder")).body());

    // UseHTTPS defaults to true: a plain request is sent to https
    HttpResponse<String> redirect = send(get("/secure/page").build());
    assertEquals(302, redirect.statusCode());
    assertEquals("https" + sBase.substring(4) + "/secure/page", redirect.headers().firstValue("Location").orElse(null));
  }

  @Test
  void misconfiguredFilterDoesNotStart() throws Exception
  {
    // No LDAP_ServerURL; a lone EC key
    for (String[] params : new String[][] { { "" }, { "ldap://127.0.0.1:1", "ECPublicKey", "AAAA" } })
    {
      // These servers have no connector; starting them only initializes the handlers, which is
      // enough to run the filter's init.
      Server server = new Server();
      ContextHandlerCollection contexts = new ContextHandlerCollection();
      // First case: an empty server URL and no other parameters; second case: a URL plus
      // ECPublicKey "AAAA" alone.
      context(contexts, "/app", params[0], Arrays.copyOfRange(params, 1, params.length));
      server.setHandler(contexts);
      Exception e = assertThrows(Exception.class, server::start);
      // Stopped even after the failed start, to release whatever did start.
      server.stop();
      // Collects the message of every cause in the chain, since the filter's error may be wrapped
      // by the container.
      String trace = Stream.iterate((Throwable) e, t -> t != null, Throwable::getCause).map(Throwable::getMessage).toList().toString();
      // A one-element params array is the empty-URL case.
      assertTrue(trace.contains(params.length == 1 ? "No LDAP_ServerURL" : "ECPrivateKey"), trace);
    }
  }
}
