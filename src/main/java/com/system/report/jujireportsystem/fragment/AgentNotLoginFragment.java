package com.system.report.jujireportsystem.fragment;

/**
 * The profile tab's login prompt while logged out: the same prompt as the clients tab.
 */
public class AgentNotLoginFragment extends PromptFragment {
}
