package prg.glz;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;

import prg.glz.data.entity.TConfig;
import prg.glz.data.entity.TTpFormObjeto;

/**
 * Pruebas sobre el contexto de la librería y MariaDB; el esquema se crea vacío en cada corrida.
 */
@SpringJUnitConfig(locations = "classpath:glz-context.xml")
public abstract class BaseDb {
	@Autowired
	protected EntityManagerFactory emf;
	@Autowired
	protected DataSource dataSource;

	/** Graba entidades que la librería no graba (tipos, parámetros, conexiones). */
	protected void persiste(Object... arrEntidad) {
		EntityManager em = emf.createEntityManager();
		em.getTransaction().begin();
		for (Object o : arrEntidad) {
			em.persist(o);
		}
		em.getTransaction().commit();
		em.close();
	}

	protected JdbcTemplate jdbc() {
		return new JdbcTemplate(dataSource);
	}

	/** Graba el tipo de formulario si aún no existe. */
	protected void tipo(String cNombre, boolean bExcluido) {
		if (jdbc().queryForObject("select count(*) from tTpFormObjeto where cNombre = ?", Integer.class, cNombre) == 0) {
			TTpFormObjeto tp = new TTpFormObjeto();
			tp.setcNombre(cNombre);
			tp.setbExcluido(bExcluido);
			persiste(tp);
		}
	}

	/** Filas de TConfig para Parametro.init: pares llave, valor. */
	public static List<TConfig> config(String... arrPar) {
		List<TConfig> lis = new ArrayList<>();
		for (int i = 0; i < arrPar.length; i += 2) {
			TConfig c = new TConfig();
			c.setcIdParametro(arrPar[i]);
			c.setcValor(arrPar[i + 1]);
			lis.add(c);
		}
		return lis;
	}
}
