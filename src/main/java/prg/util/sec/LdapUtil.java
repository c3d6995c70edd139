package prg.util.sec;

import java.util.Hashtable;

import javax.naming.AuthenticationException;
import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import org.apache.log4j.Logger;

import prg.glz.config.Parametro;
import prg.util.cnv.ConvertString;

public class LdapUtil
 {
  private static Logger logger = Logger.getLogger(LdapUtil.class);
  
  /**
   * Filled only when a lookup under a search base finds exactly one account.
   */
  private String displayName=null;
  private String mail=null;
  /**
   * True only after a successful bind; it is reset at the start of each validation.
   */
  private boolean validUser=false;
  
  public boolean validaUsuario(String domain,String hostLdap,String ldapSearchBase,Boolean securitySSL,String user, String pass) throws NamingException
   {
    validUser=false;
   // An empty user or password returns false without contacting the server.
   if(!ConvertString.isEmpty(pass)&&!ConvertString.isEmpty(user))
   {
	 Hashtable<String, Object> env = new Hashtable<String, Object>();
	 env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
	 env.put(Context.PROVIDER_URL, hostLdap);
	 env.put(Context.SECURITY_AUTHENTICATION, "simple");
	 env.put(Context.SECURITY_PRINCIPAL, domain+"\\"+user);
	 env.put(Context.SECURITY_CREDENTIALS, pass);
	 
	 if(securitySSL!=null&&securitySSL)
	  {
		// El certificado del servidor LDAP se valida con los de confianza de la JVM; uno
		// autofirmado se agrega a un almacén dado por javax.net.ssl.trustStore
		env.put(Context.SECURITY_PROTOCOL, "ssl");
	 }
	 
	 DirContext ctx=null;
	 
	 try
     {
	  ctx = new InitialDirContext(env);
	  // Creating the context performs the bind, so reaching this line means the credentials were
	  // accepted. A NamingException from the searches that follow propagates out of the method
	  // instead of producing a result.
	  validUser=true;
	  if(!ConvertString.isEmpty(ldapSearchBase))
	   {
		SearchResult srLdapUser = findAccountByAccountName(ctx,ldapSearchBase, user);
		findAccountByString(ctx,ldapSearchBase,"(&(objectclass=group)(cn=*))");
	    if(srLdapUser!=null)
	    {
	     Attributes atrUser=srLdapUser.getAttributes();
	     try{ displayName=(String)atrUser.get("displayName").get(); }catch(Exception e) { };
	     // Falls back to the name attribute when displayName is missing or empty. Each read
	     // swallows its own error and leaves the field unchanged.
	     if(ConvertString.isEmpty(displayName))
	      try{ displayName=(String)atrUser.get("name").get(); }catch(Exception e) { };
	     try{ mail=(String)atrUser.get("mail").get(); }catch(Exception e) { };
	    }
	    
	    if(srLdapUser!=null&&Parametro.isDebug())
	    {  
	       StringBuffer  msg= new StringBuffer();
	        NamingEnumeration<? extends Attribute> e=srLdapUser.getAttributes().getAll();
	        int nTab=0;
	        // Lists every attribute and its values for the debug log. nTab counts values across
	        // all attributes and adds a line break after every eleventh value.
	        while(e.hasMore())
	         {
	           Attribute a= e.next();
	           msg.append(a.getID());
	           msg.append('\n');
	        NamingEnumeration<?> e2= a.getAll();
	        while(e2.hasMore())
	         {
	          Object oValor = e2.next();
	          msg.append("\t\t");
	          msg.append(oValor);
	          nTab++; 
	          if(nTab>10)
	           {
	            nTab=0;
	            msg.append('\n');
	           }
	         }
	       }
	        logger.debug(msg.toString());
      }

    }
    
  }
    catch(AuthenticationException e)
    { 
      // Only a rejected bind yields false; other naming errors leave the method as exceptions.
      validUser=false;
    }
    finally
    {
     // The context is closed whether the bind succeeds, fails, or a search throws.
     if(ctx!=null)
      ctx.close();
     }
   }
   return validUser;
  }
  
  public static SearchResult findAccountByAccountName(DirContext ctx,String ldapSearchBase, String accountName) throws NamingException 
   {
    // The account name is escaped so that characters such as * cannot widen the match.
    String searchFilter = "(&(objectClass=user)(sAMAccountName=" + escapaFiltro(accountName) + "))";
    
    SearchControls searchControls = new SearchControls();
    searchControls.setSearchScope(SearchControls.SUBTREE_SCOPE);
    
    NamingEnumeration<SearchResult> results = ctx.search(ldapSearchBase, searchFilter, searchControls);
    
    SearchResult searchResult = null;
    
    // Returns null when no account or more than one account matches, so a non-null result is a
    // single unique account.
    if(results.hasMoreElements()) 
     {
      searchResult = results.nextElement();
      if(results.hasMoreElements()) 
       {
        System.err.println("Matched multiple users for the accountName: " + accountName);
        return null;
       }
     }
     return searchResult;
   }

  // Escapa los caracteres especiales de un valor usado en un filtro LDAP
  private static String escapaFiltro(String valor)
   {
    if(valor==null)
     return null;
    StringBuilder sb= new StringBuilder();
    for(char c : valor.toCharArray())
     {
      // Each special character becomes a backslash followed by its two-digit hex code: "a*b"
      // becomes "a\2ab".
      switch(c)
       {
        case '\\': sb.append("\\5c"); break;
        case '*': sb.append("\\2a"); break;
        case '(': sb.append("\\28"); break;
        case ')': sb.append("\\29"); break;
        case '\0': sb.append("\\00"); break;
        default: sb.append(c);
       }
     }
    return sb.toString();
   }

    public static SearchResult findAccountByString(DirContext ctx,String ldapSearchBase,String searchFilter) throws NamingException
    {
     SearchControls searchControls = new SearchControls();
     searchControls.setSearchScope(SearchControls.SUBTREE_SCOPE);
     
     NamingEnumeration<SearchResult> results =ctx.search(ldapSearchBase, searchFilter, searchControls);
     
     SearchResult searchResult = null;
     
     // Only the last result is kept, and the result is null when nothing matches.
     while(results.hasMoreElements()) 
     {
      searchResult = results.nextElement();
     }
     return searchResult;
    }

	public boolean isValidUser() {
		return validUser;
	}
	
	public String getDisplayName() {
		return displayName;
	}
	
	public String getMail() {
		return mail;
	}
 
  
  }
