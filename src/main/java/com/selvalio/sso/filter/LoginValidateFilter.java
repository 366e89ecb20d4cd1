/*
 * Servlet filter that puts each request behind a single sign-on login, keeping user state in a
 * SessionManagement store keyed by a global identifier. init loads endpoint and page addresses
 * from a classpath properties file and the application's record from AAAAService, and derives the
 * domain from the app path. doFilter takes the identifier from the query string, the local
 * HttpSession or the session id. It then redirects to the sign-on service, checks the account
 * status while no login flag is stored, or validates a returned token and stores the user's
 * profile. The identifier is written back to the local session so later requests find the same
 * shared state.
 */
package com.selvalio.sso.filter;

import com.sso.hp.utils.HttpUtil;
import com.sso.hp.utils.UserEntry;
import com.sso.hp.utils.XmlUtil;
import com.selvalio.paas.agent.PaasSysInfo;
import com.selvalio.paas.proxy.aaaa.AAAAService;
import com.selvalio.paas.proxy.aaaa.entity.AppEntity;
import com.selvalio.paas.proxy.aaaa.entity.OrgShortNameEntity;
import com.selvalio.paas.proxy.aaaa.entity.OrgShortNameStructure;
import com.selvalio.paas.proxy.aaaa.entity.UserEntity;
import com.selvalio.sso.sessionshare.SessionManagement;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Properties;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.dom4j.Document;

public class LoginValidateFilter implements Filter {
	/**
	 * Every field from here to aaaaSvc except sessionTimeout is assigned in init, from the
	 * properties file, the servlet context, PaasSysInfo or the AAAA app entity, and doFilter only
	 * reads it afterwards.
	 */
	private String loginPage            = null;
	private String returnPage           = null;
	private String chkAuthAction        = null;
	private String chkLoginAction       = null;
	private String chkAccStutusAction   = null;
	private String domainName = null;
	private String expPage              = null;
	private String uCloudAppID          = null;
	private String portalAppID          = null;
	private String appPath              = null;
	/**
	 * Reassigned at the start of every doFilter call to one minute after that moment, and passed
	 * with each userLoginFlag write.
	 */
	private Date sessionTimeout         = null;
	private String agentPropFilePath         = null;
	/**
	 * Built once in init; used there to load the app record, and in doFilter to look up the 4A
	 * user and its province and city organisations.
	 */
	private AAAAService aaaaSvc         = null;
	
	public void destroy() {

	}

	/**
	 * Every redirect returns before chain.doFilter, so the request reaches its target only when a
	 * userid or validated token exists, or when the URI is the tail of loginPage.
	 */
	public void doFilter(ServletRequest request, ServletResponse response,FilterChain chain) throws IOException, ServletException {
		System.out.println("Execute filter LoginValidateFilter...");
             System.out.println("uCloudAppID="+uCloudAppID);
             System.out.println("appPath="+appPath);
		String userid           = null;
		String globalUniqueID = null;
		String returnSoap       = null;
		HttpServletRequest req  = (HttpServletRequest)request;
		HttpServletResponse res = (HttpServletResponse)response;
		// getSession(true) creates a local session when none exists, so session is never null and
		// its id can serve as the last fallback identifier.
		HttpSession session = req.getSession(true);
		System.out.println("Local Session ID="+session.getId());
		// 60000 ms, so the date is one minute after this request started.
		sessionTimeout = new Date(System.currentTimeMillis() + 60000);
		String requestURI = req.getRequestURI();
		String requestQryStr = req.getQueryString();
		System.out.println("RequestURL="+req.getRequestURL());
		System.out.println("getRemoteAddr="+req.getRemoteAddr());
		System.out.println("getLocalAddr="+req.getLocalAddr());
		String queryStr = req.getQueryString();
		if (queryStr != null && queryStr.length() > 0) {
			System.out.println("queryStr is " + queryStr);
			try {
				if (queryStr.contains("globalUniqueID")) {
					int begin = queryStr.indexOf("globalUniqueID");
					System.out.println("begin:" + begin);
					// With the key at position 0, characters 15 to 46 are taken: the 14-letter key
					// and "=" are skipped and exactly 32 characters follow. A shorter value
					// throws, is printed, and leaves the identifier null for the fallbacks below.
					globalUniqueID = queryStr.substring(begin + 15, begin + 47);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Fallback order: query parameter first, then the identifier saved in the local session by
		// an earlier pass through this filter, then the local session id itself.
		if (globalUniqueID == null) {
			globalUniqueID = (String) session.getAttribute("globalUniqueID");
			System.out.println("Get globalUniqueID from local session : " + globalUniqueID);
			if (globalUniqueID == null) {
				//如果local session注销，那么使用local session id
				globalUniqueID = session.getId();
			}
		}
		System.out.println("globalUniqueID is " + globalUniqueID);
		// All user state read or written below goes through this store keyed by globalUniqueID,
		// not through the local HttpSession.
		SessionManagement sm   = new SessionManagement(globalUniqueID);
		if (sm.getAttribute("RequestQueryString") != null) {
			System.out.println("RequestQueryString:" + sm.getAttribute("RequestQueryString"));
		}
		userid = (String)sm.getAttribute("userid");
		System.out.println("-------userid-------"+userid);
		// A token parameter selects the validation branch; without it the code takes the redirect
		// or account-status path.
		returnSoap = req.getParameter("token");
		System.out.println("returnSoap is " + (returnSoap == null ? null : "[present]"));
		if(returnSoap == null){
			if(userid == null){
				// When loginPage ends with the request URI, no redirect is issued and the request
				// falls through to the chain, so the login page can be served to a user who has
				// not signed in.
				if(!loginPage.endsWith(requestURI)){
					String sucessPage = domainName + requestURI;
					if (requestQryStr != null && requestQryStr.length() > 0) {
						sucessPage = domainName + requestURI + "?" + requestQryStr;
					}
					System.out.println("sucessPage is : " + sucessPage);
					//处理sucesspage含有？字符串添加进去的问题
					if (sucessPage.contains("?")) {
						int index = sucessPage.indexOf("?");
						String para = sucessPage.substring(index, sucessPage.length());
						sucessPage = sucessPage.substring(0, index) + URLEncoder.encode(para, "UTF-8");
					}
					String url = chkLoginAction +
							"?success=" + sucessPage +
							"&error=" + loginPage +
							"&appid=" + portalAppID +
							"&return=" + returnPage;
					System.out.println("sendRedirect to SSO: " + url);
					res.sendRedirect(url);
					return;
				}else{
					System.out.println("RequestURI endsWith index.jsp");
				}
			}else{
				System.out.println("userid exist");
				// The remote status call runs only while userLoginFlag is absent from the shared
				// store; once the flag is set, each later request just rewrites it with a fresh
				// date.
				if(sm.getAttribute("userLoginFlag") == null){
					HttpClient hc = new DefaultHttpClient();
					HttpResponse resp = null;
					HttpEntity entity = null;
					//check if account is in Logout
					String url = chkAccStutusAction + "?accountid=" + userid.trim();
					System.out.println("chkAccStutusAction url is " + url);
					HttpGet get = new HttpGet(url);
					// A failure from execute propagates out of doFilter as an IOException.
					resp = hc.execute(get);
					entity = resp.getEntity();
					BufferedReader reader = new BufferedReader(new InputStreamReader(entity.getContent(), "UTF-8"));
					String line = null;
					StringBuffer sb = new StringBuffer();
					while ((line = reader.readLine()) != null) {
						sb.append(line);
					}
					reader.close();
					hc.getConnectionManager().shutdown();
					// readLine drops line breaks and the lines are joined, so a body of "1"
					// followed by a newline still equals "1" after trim.
					String returnCode = sb.toString().trim();
					System.out.println("returnCode = " + returnCode);
					// A code of 1 or -1 removes userid from the shared store, so the next request
					// starts the sign-on redirect again. A code of 1 goes to loginPage, -1 goes to
					// expPage, and any other code marks the login as checked.
					if(returnCode.equals("1")){
						sm.removeAttribute("userid");
						res.sendRedirect(loginPage);
						return;
					}else if(returnCode.equals("-1")){
						sm.removeAttribute("userid");
						res.sendRedirect(expPage);
						return;
					}else{
						sm.setAttribute("userLoginFlag","Y",sessionTimeout);
					}
				}else{
					System.out.println("user has loggin");
					sm.setAttribute("userLoginFlag","Y",sessionTimeout);
				}
			}
		}else{
			// The whole token parameter is handed to XmlUtil.GetToken, and only a non-empty result
			// triggers the check against chkAuthAction.
			String token = XmlUtil.GetToken(returnSoap);
			UserEntry userentry = null;
			if(token != null && token.length() >0){
				//check token
				String url = chkAuthAction + "?token=" + token + "&appid=" + portalAppID;
				System.out.println("checkAuthActionURL is " + chkAuthAction + "?token=***&appid=" + portalAppID);
				Document doc = HttpUtil.XmlForSendRequest(url);
				userentry = XmlUtil.get_userinfo(doc);
				// A null userentry skips every write below, and the check after this block then
				// chooses between redirect and pass-through.
				if(userentry !=null){
					UserEntity ue = null;
					SSOUserInfo ui = new SSOUserInfo();
					try{
						System.out.println("Execute 4A service: " + userentry.getUserid().trim() + "|||||");
						// A failed 4A lookup is only printed: ue stays null and the user is still
						// signed in with the sign-on profile alone.
						ue = aaaaSvc.findUserByPortalAccountId(userentry.getUserid().trim());
					}catch(Exception e){
						e.printStackTrace();
					}
					// Writing userid here is what sends later requests down the userid branch
					// instead of the redirect.
					sm.setAttribute("userid",userentry.getUserid().trim());
					sm.setAttribute("userEmpName",userentry.getEmpName().trim());
					sm.setAttribute("userMail",userentry.getMail().trim());
					sm.setAttribute("userDeptName",userentry.getDeptName().trim());
					sm.setAttribute("userCommpanyName",userentry.getCommpanyName().trim());
					System.out.println("sm.getAttribute(userid)=" + sm.getAttribute("userid"));
					if (ue != null) {
						// All 4A-derived fields share one try block, so a failure part way, for
						// example in getAccount or the org lookup, keeps the fields already set
						// and skips the rest.
						try {
							// getCloudOrgId is compared with null, so it returns a reference type;
							// the int setter and the assignment to uCloudOrgID unbox it.
							if (ue.getCloudOrgId() != null) {
								ui.setCloudOrgId(ue.getCloudOrgId());
							}
							if (ue.getCloudUserId() != null) {
								ui.setCloudUserId(ue.getCloudUserId());
							}
							if (ue.getHrEmpCode() != null) {
								ui.setHrEmpCode(ue.getHrEmpCode());
							}
							if (ue.getMdmEmpCode() != null) {
								ui.setMdmEmpCode(ue.getMdmEmpCode());
							}
							ui.setCloudAccountId(ue.getAccount().getCloudAccountId());

							int uCloudOrgID = ue.getCloudOrgId();
							OrgShortNameStructure osns = aaaaSvc.findCompanysBrevityByOrgId(uCloudOrgID);
							OrgShortNameEntity provinceShortName = osns.getProvinceCompany();
							OrgShortNameEntity cityShortName = osns.getCityCompany();
							// Province and city entries are copied independently; a missing level
							// leaves both of its fields null.
							if (cityShortName != null) {
								ui.setCityOrgCName(cityShortName.getOrgCName());
							}
							if (cityShortName != null) {
								ui.setCityOrgShortName(cityShortName.getOrgShortName());
							}
							if (provinceShortName != null) {
								ui.setProvinceOrgCName(provinceShortName.getOrgCName());
							}
							if (provinceShortName != null) {
								ui.setProvinceOrgShortName(provinceShortName.getOrgShortName());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						System.out.println("From 4A : " + ue.getCloudOrgId() + "||" + ue.getAccount().getAccountId());
					}
					
					// These five sign-on fields are set after the 4A block, so they are present
					// whether or not the 4A lookup succeeded.
					ui.setUserid(userentry.getUserid().trim());
					ui.setUserCommpanyName(userentry.getCommpanyName().trim());
					ui.setUserDeptName(userentry.getDeptName().trim());
					ui.setUserEmpName(userentry.getEmpName().trim());
					ui.setUserMail(userentry.getMail().trim());
					sm.setAttribute("SSOUserInfo", ui);
					// Setting the flag together with the profile means the next request skips the
					// account status call.
					sm.setAttribute("userLoginFlag","Y",sessionTimeout);
				}
			}
			// With a token present, the request goes on if validation produced a user or the store
			// already held a userid; only when both are missing does it go to loginPage.
			if(userentry == null && userid == null){
				res.sendRedirect(loginPage);
				return;
			}
		}
		
		// Saving the identifier in the local session lets later requests without the query
		// parameter reach the same shared store through the fallback above.
		session.setAttribute("globalUniqueID", globalUniqueID);
		System.out.println("Set globalUniqueID to local session: " + session.getAttribute("globalUniqueID"));
		SSOUserInfo ssoUserInfo = (SSOUserInfo)sm.getAttribute("SSOUserInfo");
		if(ssoUserInfo != null){
			System.out.println("SSOUserInfo getCloudAccountId:"+ssoUserInfo.getCloudAccountId()+"||");
			System.out.println("SSOUserInfo getCloudOrgId:"+ssoUserInfo.getCloudOrgId()+"||");
			System.out.println("SSOUserInfo getCloudUserId:"+ssoUserInfo.getCloudUserId()+"||");
			System.out.println("SSOUserInfo getHrEmpCode:"+ssoUserInfo.getHrEmpCode()+"||");
			System.out.println("SSOUserInfo getMdmEmpCode:"+ssoUserInfo.getMdmEmpCode()+"||");
			System.out.println("SSOUserInfo getUserCommpanyName:"+ssoUserInfo.getUserCommpanyName()+"||");
			System.out.println("SSOUserInfo getUserDeptName:"+ssoUserInfo.getUserDeptName()+"||");
			System.out.println("SSOUserInfo getUserEmpName:"+ssoUserInfo.getUserEmpName()+"||");
			System.out.println("SSOUserInfo getUserid:"+ssoUserInfo.getUserid()+"||");
			System.out.println("SSOUserInfo getUserMail:"+ssoUserInfo.getUserMail()+"||");
			System.out.println("SSOUserInfo getUserStatus:"+ssoUserInfo.getUserStatus()+"||");
			System.out.println("SSOUserInfo provinceOrgShortName:"+ssoUserInfo.getProvinceOrgShortName()+"||");
			System.out.println("SSOUserInfo provinceOrgCName:"+ssoUserInfo.getProvinceOrgCName()+"||");
			System.out.println("SSOUserInfo cityOrgShortName:"+ssoUserInfo.getCityOrgShortName()+"||");
			System.out.println("SSOUserInfo cityOrgCName:"+ssoUserInfo.getCityOrgCName()+"||");

		}
		System.out.println("Get globalUniqueID from local session-----" + session.getAttribute("globalUniqueID"));
		System.out.println("Ending-----" + sm.getAttribute("userid"));
		chain.doFilter(req, res);
	}

	public void init(FilterConfig fConfig) throws ServletException {
		// The location is read from a context-wide parameter, and SessionManagement is initialised
		// with it here, before any doFilter call builds a SessionManagement.
		this.agentPropFilePath = fConfig.getServletContext().getInitParameter("agentConfigLocation");
		System.out.println("agentPropFilePath=" + this.agentPropFilePath);
		SessionManagement.initSessionManagement(this.agentPropFilePath);
		// A missing properties resource gives null here and load then fails; the catch below turns
		// that into a ServletException.
		InputStream is = this.getClass().getResourceAsStream("/LoginValidatefilter.properties");
		Properties prop = new Properties();
		try {
			 aaaaSvc         = new AAAAService();
			prop.load(is);
			loginPage           = prop.getProperty("loginPage");
			chkAuthAction       = prop.getProperty("checkAuthAction");
			chkLoginAction      = prop.getProperty("checkLoginAction");
			chkAccStutusAction  = prop.getProperty("checkAccStutusAction");
			expPage             = prop.getProperty("expPage");
			returnPage          = prop.getProperty("returnPage");
			 PaasSysInfo  psi = PaasSysInfo.getInstance() ;
			 uCloudAppID = psi.getAppId();
	             System.out.println("uCloudAppID="+uCloudAppID+"||");
			AppEntity appEntity = aaaaSvc.findAppEntityById(uCloudAppID);
			appPath = appEntity.getAppPath();
			// The properties key appID is used only when the app record has no portal app id.
			portalAppID = appEntity.getPortalAppId();
			if (portalAppID == null) {
				portalAppID = prop.getProperty("appID");
			}
			// the domain is the part of appPath before the path segment after "scheme://host/"
			int k = 0;
			String pathAfterHost = appPath;
			for(int i=0; i<3; i++){
				k = pathAfterHost.indexOf("/");
				pathAfterHost = pathAfterHost.substring(k+1,pathAfterHost.length());
			}
			domainName = appPath.substring(0, appPath.indexOf(pathAfterHost)-1);
			System.out.println("domainName=" + domainName + "||");
			System.out.println("portalAppID=" + portalAppID + "||");
		} catch (Exception e) {
                   e.printStackTrace();
			// Every failure in init is rethrown, so the container does not put the filter into
			// service.
			throw new ServletException(e);
		} 
	}
}
