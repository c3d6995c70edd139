/*
 * Abstract base for commands that run stored BeanShell scripts. Callers first inject the request,
 * the primary and alternative connection helpers, the user and the form manager through the
 * setters, because ejecutaBsh reads those fields. ejecutaBsh loads a form by name through
 * GeneraFormObjeto and evaluates its source with those objects bound. It commits both connections
 * on success and rolls them back on a caught error. The result or the error becomes a response map
 * that always carries the "traza" list.
 */
package prg.glz.gen;

import bsh.EvalError;
import bsh.Interpreter;
import bsh.InterpreterError;
import bsh.TargetError;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.NoResultException;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

import prg.glz.FrameworkException;
import prg.glz.config.Parametro;
import prg.glz.data.entity.TFormObjeto;
import prg.glz.data.entity.TUsuario;
import prg.glz.data.service.ifce.TFormObjetoMgr;
import prg.util.cnv.ConvertException;
import prg.util.cnv.ConvertString;
import prg.util.db.hlp.ConexionHelper;

public abstract class Comando implements ComandoIfce {

	/**
	 * Records SQL and script-evaluation failures with their exceptions.
	 */
	private static Logger logger = Logger.getLogger(Comando.class);

	protected HttpServletRequest request;
	protected ConexionHelper cnxHlpPrim;
	protected ConexionHelper cnxHlpAlt;
	protected TUsuario usuario;
	protected TFormObjetoMgr formMgr;

	@Override
	public abstract Map<String, Object> procesa() throws FrameworkException, SQLException;

	/**
	 * The name must be non-empty and the form must exist; otherwise a FrameworkException is thrown
	 * before any script runs. For the result, null gives an empty map, a Map is used as is with
	 * "success" defaulting to true, and anything else is wrapped. For example, a script returning
	 * 42 yields success=true, response=42, traza=[...].
	 */
	public Map<String, Object> ejecutaBsh(String cNombreForm, Map<String, Object> mPrm) throws FrameworkException {
		Map<String, Object> mapResp = new HashMap<String, Object>();
		if (ConvertString.isEmpty(cNombreForm)) {
			throw new FrameworkException("Debe indicar un nombre de función bsh");
		}
		TFormObjeto oFrm = null;
		try {
			GeneraFormObjeto call = new GeneraFormObjeto(request, usuario, formMgr);
			oFrm = call.getFormObject(cNombreForm);
		} catch (NoResultException e) {
			throw new FrameworkException("No existe formulario:" + cNombreForm);
		} catch (GeneraException | SQLException e) {
			throw new FrameworkException("No se pudo leer formulario:" + cNombreForm);
		}
		String msgErr = null;
		Exception oException = null;
		// A fresh interpreter per call keeps script variables from one call out of the next.
		Interpreter oBsh = new Interpreter();
		boolean bRollback = false;

		// Bound as "traza" so the script can add entries; the list is returned even when the
		// script fails.
		List<Map<String,Object>> lisTraza = new ArrayList<>();
		try {
			oBsh.set( "connectionHelperPrimario", cnxHlpPrim );
			oBsh.set( "connectionHelperAlternativo", cnxHlpAlt );
			oBsh.set( "usuario", usuario );
			oBsh.set( "request", request );
			oBsh.set( "config", new Parametro() );
			oBsh.set( "traza", lisTraza );

			// The form source is stored as bytes and turned into text before evaluation.
			Object oRes =  oBsh.eval( ConvertString.fromByte(  oFrm.getcFuente() )  );

			// Commits run only after eval returns normally; a null helper is skipped.
			if (cnxHlpPrim!=null) {
				cnxHlpPrim.commit();
			}
			if (cnxHlpAlt!=null) {
				cnxHlpAlt.commit();
			}
			if (oRes==null) {
				mapResp = new HashMap<String, Object>();
			} else if (oRes instanceof Map) {
				// The script's own map becomes the response, so the "traza" key added at the end
				// goes into it.
				mapResp = (Map) oRes;
				if (mapResp.get("success")==null) {
					mapResp.put("success", true);
				}
			} else {
				mapResp.put("success", true);
				mapResp.put("response", oRes);
			}
		} catch (SQLException e) {
			bRollback = true;
			logger.warn( msgErr = "Error SQL BSH:" + cNombreForm, oException = e );
		} catch (TargetError e) {
			bRollback = true;
			// Se extrae el mensaje de la excepcion lanzada dentro del script
			Throwable te = e.getTarget();
			String cMensaje = null;
			if (te instanceof TargetError) {
				Throwable f = ((TargetError)te).getTarget();
				if (f instanceof prg.glz.FrameworkException) {
					cMensaje = f.getMessage();
				}
			} else if (te instanceof InterpreterError) {
				cMensaje = te.getMessage();
			} else if (te instanceof prg.glz.FrameworkException) {
				cMensaje = te.getMessage();
				int pos = -1;
				if (!ConvertString.isEmpty(cMensaje) && (pos = cMensaje.indexOf("prg.glz.FrameworkException:")) >= 0) {
					// Drops everything through the marker plus one following character. For
					// "prg.glz.FrameworkException: Falta dato", pos is 0 and the substring starts
					// at 28, giving "Falta dato".
					cMensaje = cMensaje.substring(pos+ ("prg.glz.FrameworkException:".length() + 1));
				}
			} else if (te instanceof SQLException) {
				// El error SQL del script llega envuelto en TargetError: se informa como error SQL
				oException = (SQLException) te;
			}
			// A wrapped SQL error is logged as such. Without any message the generic evaluation
			// error is logged. A script message is used alone, with no log and no stack.
			if (oException != null) {
				logger.warn( msgErr = "Error SQL BSH:" + cNombreForm, oException );
			} else if (ConvertString.isEmpty(cMensaje)) {
				logger.warn( msgErr = "Error de evaluación del Script Bean Shell:" + cNombreForm, oException = e );
			} else {
				msgErr = cMensaje;
			}
		} catch (EvalError e) {
			bRollback = true;
			logger.warn( msgErr = "Error de evaluación del Script Bean Shell:" + cNombreForm, oException = e );
		} finally {
			// Only the three caught error kinds set bRollback, and then both helpers are rolled
			// back.
			if (bRollback) {
				if (cnxHlpPrim!=null) {
					cnxHlpPrim.rollback();
				}
				if (cnxHlpAlt!=null) {
					cnxHlpAlt.rollback();
				}
			}
		}


		if (oException != null || msgErr != null) {
			// SQL errors are written into the map by ConvertException.sqlToMap; other errors get
			// success=false and the message.
			if (oException instanceof SQLException) {
				ConvertException.sqlToMap(mapResp, (SQLException)oException);
			} else {
				mapResp.put("success", false);
				mapResp.put("message", msgErr);
			}
			// A stack trace is added only when an exception was recorded, not for a plain script
			// message.
			if (oException!=null) {
				mapResp.put("stackError", ConvertException.stackTrace2string(oException));
			}
		}
		// Overwrites any "traza" key the script's map already had.
		mapResp.put("traza", lisTraza);
		return mapResp;
	}

	@Override
	public void setRequest(HttpServletRequest request) {
		this.request = request;
	}
	@Override
	public void setConexionHelper(ConexionHelper cnxHlpPrim, ConexionHelper cnxHlpAlt) {
		this.cnxHlpPrim = cnxHlpPrim;
		this.cnxHlpAlt = cnxHlpAlt;
	}
	@Override
	public void setFormManager(TFormObjetoMgr formMgr) {
		this.formMgr = formMgr;
	}
	@Override
	public void setUsuario(TUsuario usuario) {
		this.usuario = usuario;
	}
	@Override
	public HttpServletRequest getRequest() {
		return request;
	}
	@Override
	public ConexionHelper getConexionHelperPrimario() {
		return cnxHlpPrim;
	}
	@Override
	public ConexionHelper getConexionHelperAlternativo() {
		return cnxHlpAlt;
	}
	@Override
	public TFormObjetoMgr getFormManager() {
		return formMgr;
	}
	@Override
	public TUsuario getUsuario() {
		return usuario;
	}

}
