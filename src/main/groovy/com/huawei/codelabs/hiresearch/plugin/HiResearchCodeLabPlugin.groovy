/*
 * A Gradle plugin for an Android app project that registers a named signing configuration whose
 * keystore sits in the project directory. It then creates an HttpClient rooted at that same
 * directory and calls its three download methods in a fixed order, printing a progress line before
 * and after each call. The signing config refers to the keystore only by path, so the file does
 * not have to exist yet when the config is added.
 */
package com.huawei.codelabs.hiresearch.plugin

import Util.HttpClient
import Util.SystemOutUtil

import com.android.build.gradle.AppExtension
import com.android.build.gradle.internal.dsl.SigningConfig

import org.gradle.api.Plugin
import org.gradle.api.Project

class HiResearchCodeLabPlugin implements Plugin<Project> {

    private static final String ANDROID = "android"
    private static final String STOREFILENAME = "healthstudy.jks"
    private static final String SIGNCONFIGNAME = "healthstudy"
    private static final String KEYALIAS = "healthstudy"
    private static final String KEYPASSWORD = "<KEY_PASSWORD>"
    private static final String STOREPASSWORD = "<STORE_PASSWORD>"

    @Override
    void apply(Project project) {
        System.out.println('=====Begin apply HUAWEI Research plugin=========================')
        SystemOutUtil.println("正在加载配置文件，请稍后...")

        // The same directory is used for the keystore path, so files that HttpClient places here
        // line up with the signing config.
        String appPath = project.projectDir.absolutePath
        // 添加操作默认签名证书的配置
        addSignConfig(project)

        SystemOutUtil.println("载配置文件加载完成！")
        HttpClient httpClient = new HttpClient(appPath)

        SystemOutUtil.println("正在加载签名文件，请稍后...")
        httpClient.downloadJKS()
        SystemOutUtil.println("签名文件加载完成！")

        SystemOutUtil.println("正在加载HMS配置文件，请稍后...")
        httpClient.downloadAgConnectJson()
        SystemOutUtil.println("HMS配置文件加载完成！")

        SystemOutUtil.println("正在加载HiResearch SDK，可能需要【几分钟】，请耐心等候...")
        httpClient.downloadSDK()
        SystemOutUtil.println("HiResearch SDK加载完成！")

        System.out.println('=====End apply HUAWEI Research plugin=========================')
    }

    private void addSignConfig(Project project) {
        String appDirPath = project.projectDir.absolutePath
        String jksFilePath = appDirPath + '/' + STOREFILENAME

        // getByName throws if no "android" extension exists, so the Android application plugin
        // must be applied first.
        AppExtension appExtension = project.getExtensions().getByName(ANDROID)
        SigningConfig signingConfig = new SigningConfig(SIGNCONFIGNAME)
        signingConfig.setStoreFile(new File(jksFilePath))
        signingConfig.setKeyAlias(KEYALIAS)
        signingConfig.setKeyPassword(KEYPASSWORD)
        signingConfig.setStorePassword(STOREPASSWORD)
        // The config is only added to the container and is not assigned to any build type here.
        appExtension.signingConfigs.add(signingConfig)
    }

}
