/*
 * Expands form sources stored as Velocity templates and writes the results out as JavaScript
 * files. getFormObject and include load a form, record it in listComponentes and evaluate its
 * source with this instance bound as "call". A template's own call.include(...) therefore
 * re-enters the same object, and every nested form lands in the same component list. Forms given
 * in listFormMemoria are used by include ahead of the database, and procesaEnMemoria expands the
 * first of them. The two write methods expand each form through a separate instance and write its
 * output only when no readable file with that name already exists.
 */
package prg.glz.gen;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.persistence.NoResultException;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.tools.generic.DateTool;
import org.apache.velocity.tools.generic.ListTool;

import prg.glz.config.Parametro;
import prg.glz.data.entity.TFormObjeto;
import prg.glz.data.entity.TUsuario;
import prg.glz.data.repos.ifce.TTpFormObjetoDao;
import prg.glz.data.service.ifce.TFormObjetoMgr;
import prg.util.cnv.ConvertFile;
import prg.util.cnv.ConvertString;
import prg.util.sec.AESSymetricCrypto;

public class GeneraFormObjeto extends Genera {
    private static Logger		logger	= Logger.getLogger(GeneraFormObjeto.class);
    private TUsuario			usr;
    private TFormObjetoMgr		formMgr;
    private TTpFormObjetoDao	tpFormDao;
    /**
     * Every distinct form expanded through this instance, directly or by a nested include, stored
     * as clones; duplicates are judged by compareTo.
     */
    private List<TFormObjeto>	listComponentes;
    /**
     * Forms held in memory that include prefers over database rows; may be null.
     */
    private List<TFormObjeto>	listFormMemoria;
    /**
     * Needed by every expansion: its session id keys the cipher and its context path becomes
     * WROOT.
     */
    private HttpServletRequest	request;

    /**
     * Without in-memory forms, so include always looks in the database.
     */
    public GeneraFormObjeto(HttpServletRequest request,
            TUsuario usr,
            TFormObjetoMgr formObjetoMgr) {
        init(request, usr, formObjetoMgr, null);
    }

    public GeneraFormObjeto(HttpServletRequest request,
            TUsuario usr,
            TFormObjetoMgr formObjetoMgr,
            List<TFormObjeto> listFormMemoria) {
        init(request, usr, formObjetoMgr, listFormMemoria);
    }

    private void init(HttpServletRequest request,
            TUsuario usr,
            TFormObjetoMgr formObjetoMgr,
            List<TFormObjeto> listFormMemoriaInit) {
        this.request = request;
        this.usr = usr;
        this.formMgr = formObjetoMgr;
        listComponentes = new ArrayList<TFormObjeto>();
        listFormMemoria = listFormMemoriaInit;
    }

    /**
     * Returns null when the id has no row; otherwise the returned object's source bytes hold the
     * expanded text rather than the template.
     */
    public TFormObjeto getFormObject(String cNombreForm) throws GeneraException, SQLException {
        TFormObjeto formObjVo = formMgr.getByCIdForm(cNombreForm);
        if (formObjVo == null) {
            logger.info("No existe objeto en tabla tFormObjeto = " + cNombreForm);
            return null;
        }
        this.addComponente(formObjVo);
        formObjVo.setcFuente(ConvertString.toByte(this.expande(formObjVo)));
        return formObjVo;
    }

    /**
     * Only the first in-memory form is expanded; the others are reached only through call.include
     * from its template. A null or empty list gives an empty string.
     */
    public String procesaEnMemoria() throws GeneraException {
        if (listFormMemoria == null || listFormMemoria.size() == 0) return "";
        TFormObjeto vo = listFormMemoria.get(0);
        return expande(vo);
    }

    public String[] writeArchivosFisicos(String cRuta) throws GeneraException, SQLException, IOException {
        List<TFormObjeto> lisFormFisico = formMgr.getListFormFisico();
        TFormObjeto formVo;
        File fileJs = null;
        FileOutputStream out;
        // A separate instance keeps the forms expanded here out of this object's component list.
        GeneraFormObjeto call = new GeneraFormObjeto(request, usr, formMgr);
        String[] arrNombreArchivo = null;
        cRuta = ConvertFile.fixDir(cRuta);
        arrNombreArchivo = new String[lisFormFisico.size()];
        try {
            // Sorted by TFormObjeto's own ordering, so the returned names follow that order.
            Collections.sort(lisFormFisico);
            for (int i = 0; i < lisFormFisico.size(); i++) {
                formVo = call.getFormObject(lisFormFisico.get(i).getcIdForm());
                // The version is zero-padded to five digits: for id ventas at version 7 the name
                // is fisico_ventas_00007.js.
                arrNombreArchivo[i] = "fisico_" + formVo.getcIdForm() + "_" + String.format("%05d", formVo.getnVersion()) + ".js";
                fileJs = new File(cRuta + arrNombreArchivo[i]);
                // A file already readable under this name is left as it is, yet its name still
                // goes into the result; a new version gives a new name and so a new file.
                if (!fileJs.canRead()) {
                    out = new FileOutputStream(fileJs);
                    try {
                        formVo.addNombreFuncion();
                        out.write(formVo.getcFuente());
                        out.flush();
                    } finally {
                        out.close();
                    }
                }
            }
            return arrNombreArchivo;
        } catch (IOException e) {
            logger.warn("Al escribir archivo:" + fileJs, e);
            throw e;
        }
    }

    /**
     * Ids whose lookup throws or finds nothing are logged and skipped, so the returned array can
     * be shorter than oLisNombreForm. Files are named noFisico_<id>_<version in 5 digits>.js.
     */
    public String[] writeFormsNoFisicos(String cRuta, List<String> oLisNombreForm) throws GeneraException, SQLException, IOException {
        // Forms are first loaded and expanded in a separate instance only to drop unknown ids,
        // then sorted and loaded again by id for writing.
        GeneraFormObjeto call = new GeneraFormObjeto(request, usr, formMgr);
        List<TFormObjeto> lisForm = new ArrayList<TFormObjeto>();
        for (String cIdForm : oLisNombreForm) {
            try {
                TFormObjeto formLeido = call.getFormObject(cIdForm);
                if (formLeido != null) lisForm.add(formLeido);
            } catch (Exception e) {
                logger.warn("No existe formulario:" + cIdForm, e);
            }
        }
        TFormObjeto formVo;
        File fileJs = null;
        FileOutputStream out;
        String[] arrNombreArchivo = null;
        cRuta = ConvertFile.fixDir(cRuta);
        arrNombreArchivo = new String[lisForm.size()];
        try {
            Collections.sort(lisForm);
            for (int i = 0; i < lisForm.size(); i++) {
                formVo = call.getFormObject(lisForm.get(i).getcIdForm());
                arrNombreArchivo[i] = "noFisico_" + formVo.getcIdForm() + "_" + String.format("%05d", formVo.getnVersion()) + ".js";
                fileJs = new File(cRuta + arrNombreArchivo[i]);
                if (!fileJs.canRead()) {
                    out = new FileOutputStream(fileJs);
                    try {
                        formVo.addNombreFuncion();
                        out.write(formVo.getcFuente());
                        out.flush();
                    } finally {
                        out.close();
                    }
                }
            }
            return arrNombreArchivo;
        } catch (IOException e) {
            logger.warn("Al escribir archivo:" + fileJs, e);
            throw e;
        }
    }

    /**
     * Metodo que se usa desde Velocity
     * 
     * @throws GeneraException
     * 
     * @throws SQLException
     * 
     */
    public String include(String cNombreForm) throws GeneraException, SQLException {
        TFormObjeto formObjVo = null;
        // Looks first in the in-memory list by exact id, so an in-memory form overrides the stored
        // one of the same id.
        if (listFormMemoria != null && listFormMemoria.size() > 0) {
            for (int i = 0; i < listFormMemoria.size(); i++) {
                if (listFormMemoria.get(i).getcIdForm().equals(cNombreForm)) {
                    formObjVo = listFormMemoria.get(i);
                    break;
                }
            }
        }
        // An empty name skips the database and falls through to the warning below.
        if (formObjVo == null && !ConvertString.isEmpty(cNombreForm)) {
            try {
                formObjVo = formMgr.getByCIdForm(cNombreForm);
            } catch (NoResultException e) {
                formObjVo = new TFormObjeto();
                formObjVo.setpFormObjeto(-1);
                // The type id is optional for the placeholder; any failure getting it is ignored.
                try {
                    formObjVo.setfTpObjeto(tpFormDao.getByNombre(cNombreForm).getpTpObjeto());
                } catch (Exception e1) {
                }
                formObjVo.setcIdForm(cNombreForm);
                formObjVo.setcFuente(ConvertString.toByte("/* ERROR al leer " + cNombreForm + "*/"));
            }
        }
        if (formObjVo == null) {
            if (ConvertString.isEmpty(cNombreForm)) logger.warn("Error de sintaxis en call.include, se debe indicar nombre de formulario a expandir, este no puede estar vacío");
            else logger.warn("No existe objeto en tabla tFormObjeto = " + cNombreForm);
            return "";
        }
        // Recorded before expansion, so a form enters listComponentes ahead of the forms its
        // template includes.
        this.addComponente(formObjVo);
        return expande(formObjVo);
    }

    /**
     * Si el componente no existe se agrega a la lista de componentes
     * 
     * @param vo
     */
    private void addComponente(TFormObjeto vo) {
        // Linear scan with compareTo; equal forms are stored once, keeping the first seen.
        for (TFormObjeto v : listComponentes) {
            if (v.compareTo(vo) == 0) return;
        }
        // A clone is stored, not the object passed in.
        listComponentes.add(vo.clone());
    }

    private String expande(TFormObjeto formObjVo) throws GeneraException {
        // Null forms and empty sources give an empty string without creating an engine.
        if (formObjVo == null || formObjVo.getcFuente().length == 0) return "";
        // Each evaluation gets a fresh context and engine. Templates see this instance as call,
        // the request, Parametro as config, the Velocity date and list tools, a cipher keyed by
        // the session id, and the context path as WROOT.
        VelocityContext context = new VelocityContext();
        context.put("VM_VERSION", "Form Objeto V1.3");
        context.put("call", this);
        context.put("request", request);
        context.put("config", new Parametro());
        context.put("date", new DateTool());
        context.put("list", new ListTool());
        context.put("cryp", new AESSymetricCrypto(request.getSession().getId()));
        context.put("WROOT", request.getContextPath());

        VelocityEngine engine = new VelocityEngine();
        StringWriter writer = new StringWriter();
        try {
            // LOG is the name Velocity uses for this template in its messages. Any evaluation
            // failure, including one thrown by a nested include, is logged and wrapped in
            // GeneraException.
            engine.evaluate(context, writer, "LOG", ConvertString.fromByte(formObjVo.getcFuente()));
        } catch (Exception e) {
            logger.warn("Al evaluar Velocity", e);
            throw new GeneraException(e);
        }
        return writer.toString();
    }

    public List<TFormObjeto> getListComponentes() {
        return listComponentes;
    }

    public TUsuario getUsuario() {
        return usr;
    }

}
