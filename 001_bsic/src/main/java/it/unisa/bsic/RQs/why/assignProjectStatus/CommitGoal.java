package it.unisa.bsic.RQs.why.assignProjectStatus;

import it.unisa.bsic.bean.Commit;

public class CommitGoal {

	public static void tagCommit(Commit commit) {
		throw new UnsupportedOperationException("issue D");
	}
}
