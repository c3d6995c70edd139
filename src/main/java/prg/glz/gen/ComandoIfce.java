/*
 * Contract for a command: setters for the request, the primary and alternative connection helpers,
 * the form manager and the user, the matching getters, and procesa, which returns a result map and
 * may throw FrameworkException or SQLException.
 */
package prg.glz.gen;

import java.sql.SQLException;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import prg.glz.FrameworkException;
import prg.glz.data.entity.TUsuario;
import prg.glz.data.service.ifce.TFormObjetoMgr;
import prg.util.db.hlp.ConexionHelper;

public interface ComandoIfce {

	public void setRequest(HttpServletRequest request);
	public void setConexionHelper(ConexionHelper cnxHlpPrim, ConexionHelper cnxHlpAlt);
	public void setFormManager(TFormObjetoMgr formMgr);
	public void setUsuario(TUsuario usuario);

	public HttpServletRequest getRequest();
	public ConexionHelper getConexionHelperPrimario();
	public ConexionHelper getConexionHelperAlternativo();
	public TFormObjetoMgr getFormManager();
	public TUsuario getUsuario();

	public Map<String, Object> procesa() throws FrameworkException, SQLException;

}
