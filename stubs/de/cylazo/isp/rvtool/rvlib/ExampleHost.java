package de.cylazo.isp.rvtool.rvlib;

import com.google.common.collect.ImmutableMap;

import de.cylazo.isp.rvtool.rvlib.automatons.DataMealy;
import de.cylazo.isp.rvtool.rvlib.automatons.SolverService;
import de.cylazo.isp.rvtool.rvlib.syntax.smt.SMTAnd;
import de.cylazo.isp.rvtool.rvlib.syntax.smt.SMTBool;
import de.cylazo.isp.rvtool.rvlib.syntax.smt.SMTBoolExpr;
import de.cylazo.isp.rvtool.rvlib.syntax.smt.SMTBoolSymbol;
import de.cylazo.isp.rvtool.rvlib.syntax.smt.SMTExpr;
import de.cylazo.isp.rvtool.rvlib.syntax.smt.SMTGt;
import de.cylazo.isp.rvtool.rvlib.syntax.smt.SMTInt;
import de.cylazo.isp.rvtool.rvlib.syntax.smt.SMTIntVariable;
import de.cylazo.isp.rvtool.rvlib.syntax.smt.SMTLt;

import java.util.List;
import java.util.ServiceLoader;

/**
 * Stands in for the host: finds the solver service named z3 and checks the guard
 * x > bound and ready, alone, and x < 10, and not x < 10. Arguments: bound, ready.
 */
public class ExampleHost {
	public static void main(String[] args) {
		for (SolverService service : ServiceLoader.load(SolverService.class)) {
			if (service.getName().equals("z3")) {
				System.out.println("service " + service.getName() + ", theories " + service.getTheories());
				check(service.<String>getSolver(), Long.parseLong(args[0]), Boolean.parseBoolean(args[1]));
			}
		}
	}

	private static <C> void check(DataMealy.Solver<SMTBoolExpr<String>, String, C, SMTExpr<Void>> solver, long bound, boolean ready) {
		SMTIntVariable<String> x = new SMTIntVariable<>("x");
		SMTBoolExpr<String> guard = new SMTAnd<>(List.of(new SMTGt<>(x, new SMTInt<>(bound)), new SMTBoolSymbol<>("ready")));
		System.out.println("guard x > " + bound + " and ready, symbols " + solver.getSymbols(guard));
		C resolved = solver.resolveSymbols(guard, ImmutableMap.of("ready", new SMTBool<>(ready)));
		C below10 = solver.resolveSymbols(new SMTLt<>(x, new SMTInt<>(10)), ImmutableMap.of());
		DataMealy.SolverContext<C> context = solver.create().and(resolved);
		System.out.println("sat with ready = " + ready + ": " + context.sat());
		System.out.println("sat and x < 10: " + context.and(below10).sat());
		System.out.println("sat and not x < 10: " + context.andNot(below10).sat());
	}
}
