package ad;

import java.net.InetAddress;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedSimpleBindRequest;
import com.unboundid.ldap.listener.interceptor.InMemoryOperationInterceptor;
import com.unboundid.ldap.sdk.LDAPException;
import com.unboundid.ldap.sdk.SimpleBindRequest;
import com.unboundid.ldif.LDIFException;

/**
 * Stand-in for the Active Directory host that LdapUtil binds to, on UnboundID's in-memory
 * directory server listening on this machine's loopback address. It takes a "DOMAIN\\user" simple
 * bind for the users it holds (objectClass user, sAMAccountName, displayName, mail) and refuses a
 * wrong password with invalidCredentials.
 */
public class ServidorAD implements AutoCloseable {
	private InMemoryDirectoryServer servidor;
	private String cBase;

	public ServidorAD(String cDominio, String cBase) throws LDAPException, LDIFException {
		this.cBase = cBase;
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(cBase);
		config.setSchema(null);
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
		String cPrefijo = cDominio + "\\";
		config.addInMemoryOperationInterceptor(new InMemoryOperationInterceptor() {
			@Override
			public void processSimpleBindRequest(InMemoryInterceptedSimpleBindRequest request) throws LDAPException {
				// Active Directory acepta "DOMINIO\\usuario" como nombre de bind: se traduce al DN del usuario
				SimpleBindRequest bind = request.getRequest();
				if (bind.getBindDN().regionMatches(true, 0, cPrefijo, 0, cPrefijo.length())) {
					request.setRequest(new SimpleBindRequest(dnUsuario(bind.getBindDN().substring(cPrefijo.length())),
							bind.getPassword().getValue()));
				}
			}
		});
		servidor = new InMemoryDirectoryServer(config);
		servidor.add("dn: " + cBase, "objectClass: top", "objectClass: domain");
		servidor.startListening();
	}

	private String dnUsuario(String cUsuario) {
		return "cn=" + cUsuario + "," + cBase;
	}

	public void agregaUsuario(String cUsuario, String cPassword, String cNombre, String cMail) throws LDAPException, LDIFException {
		servidor.add("dn: " + dnUsuario(cUsuario), "objectClass: user", "cn: " + cUsuario, "sAMAccountName: " + cUsuario,
				"userPassword: " + cPassword, "displayName: " + cNombre, "mail: " + cMail);
	}

	/** URL para LDAP.HOST. */
	public String getUrl() {
		return "ldap://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + servidor.getListenPort();
	}

	@Override
	public void close() {
		servidor.shutDown(true);
	}
}
