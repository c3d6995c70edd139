/*
 * Keeps application settings in static fields loaded from configuration rows. init routes each
 * recognised key (DEBUG, SESION.DURACION, LDAP.*, ADJUNTO.RUTA, AMBIENTE, CLUSTER.REFRESCO,
 * ACCESO.FUNCION) into a typed field and stores every other key as raw text in mapParams. The
 * getters only read that shared state, so init must run first.
 */
package prg.glz.config;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import prg.glz.data.entity.TConfig;
import prg.util.cnv.ConvertBoolean;
import prg.util.cnv.ConvertNumber;

public class Parametro {
	/**
	 * Rebuilt on each init and holding only unrecognised keys, for example an "HA" row, which isHA
	 * checks.
	 */
	private static Map<String, String> mapParams;
	private static boolean bDebug = false;
	private static int sesionDuracion = 900;
	private static boolean ldapActivo = false;
	private static String ldapDominio;
	private static String ldapHost;
	private static String ldapSearch;
	private static boolean ldapSecuritySSL;
	private static String adjuntoRuta;
	private static String ambiente;
	private static int clusterRefresco = 0;
	private static boolean bAccesoFuncion = false;


	/**
	 * Only bDebug, sesionDuracion and mapParams are reset here; the other fields keep their
	 * earlier values when their key is absent. With duplicate keys, the later row in list order
	 * wins.
	 */
	public static void init(List<TConfig> configs) {
		mapParams = new HashMap<String,String>();
		//Valores por defecto
		bDebug = false;
		sesionDuracion = 900;

		for (Iterator<TConfig> it=configs.iterator(); it.hasNext(); ) {
			TConfig reg = it.next();
			if ("DEBUG".equals(reg.getcIdParametro())) {
				bDebug = Parametro.toBoolean(reg.getcValor());
			} else if ("SESION.DURACION".equals(reg.getcIdParametro())) {
				sesionDuracion = Parametro.toInteger(reg.getcValor(), 900);
			} else if ("LDAP.ACTIVO".equals(reg.getcIdParametro())) {
				ldapActivo = Parametro.toBoolean(reg.getcValor());
			} else if ("LDAP.DOMINIO".equals(reg.getcIdParametro())) {
				ldapDominio = reg.getcValor();
			} else if ("LDAP.HOST".equals(reg.getcIdParametro())) {
				ldapHost = reg.getcValor();
			} else if ("LDAP.SECURITY_SSL".equals(reg.getcIdParametro())) {
				ldapSecuritySSL = Parametro.toBoolean(reg.getcValor());
			} else if ("LDAP.SEARCH".equals(reg.getcIdParametro())) {
				ldapSearch = reg.getcValor();
			} else if ("ADJUNTO.RUTA".equals(reg.getcIdParametro())) {
				adjuntoRuta = reg.getcValor();
			} else if ("AMBIENTE".equals(reg.getcIdParametro())) {
				ambiente = reg.getcValor();
			} else if ("CLUSTER.REFRESCO".equals(reg.getcIdParametro())) {
				clusterRefresco = Parametro.toInteger(reg.getcValor(), 0);
			} else if ("ACCESO.FUNCION".equals(reg.getcIdParametro())) {
				bAccesoFuncion = Parametro.toBoolean(reg.getcValor());
			} else {
				mapParams.put(reg.getcIdParametro(), reg.getcValor());
			}
		}
	}

	/**
	 * True for any non-null "HA" value, even "0", because the value itself is not inspected; false
	 * before init, when mapParams is null.
	 */
	public static boolean isHA() {
		if (mapParams == null) {
			return false;
		}
		if (mapParams.get("HA") != null) {
			return true;
		}
		return false;
	}

	public static boolean isDebug() {
		return bDebug;
	}

	public static void setDebug(boolean bDebug) {
		Parametro.bDebug = bDebug;
	}

	public static int getSesionDuracion() {
		return sesionDuracion;
	}


	/**
	 * Returns null for absent keys and for keys consumed by a dedicated field such as DEBUG;
	 * before init, mapParams is null and this call throws NullPointerException.
	 */
	public static String getString(String cIdParam) {
		return mapParams.get(cIdParam);
	}

	/**
	 * A null conversion result becomes false, so a missing or unrecognised value turns the flag
	 * off.
	 */
	private static boolean toBoolean(String cValor) {
		Boolean b = ConvertBoolean.toBoolean(cValor);
		if (b == null) { b = false;}
		return b;
	}

	/**
	 * A null conversion result falls back to nDefecto, so an unconvertible SESION.DURACION gives
	 * 900 and an unconvertible CLUSTER.REFRESCO gives 0.
	 */
	private static int toInteger(String cValor, int nDefecto) {
		Integer n = ConvertNumber.toInteger(cValor);
		if (n == null) { n = nDefecto;}
		return n;
	}

	public static Map<String, String> getMapParams() {
		return mapParams;
	}

	public static boolean isLdapActivo() {
		return ldapActivo;
	}

	public static String getLdapDominio() {
		return ldapDominio;
	}

	public static String getLdapHost() { return ldapHost; }

	public static String getLdapSearch() {
		return ldapSearch;
	}

	public static boolean isLdapSecuritySSL() {
		return ldapSecuritySSL;
	}

	public static String getAdjuntoRuta() {
		return adjuntoRuta;
	}

	public static String getAmbiente() {
		return ambiente;
	}

	public static boolean isAccesoFuncion() { return bAccesoFuncion;	}

	public static int getClusterRefresco() { return clusterRefresco; }
}
